/*
 * Bundles user_id, token and user_type with four Integer lists, each starting as its own empty
 * ArrayList. Getters hand back the live list, so callers can add entries in place without a
 * setter; setters replace a list with the caller's reference. Nothing here keeps the lists the
 * same length or links one list's entries to another's.
 */
package com.selnono.client.net.bean;

import java.util.ArrayList;
import java.util.List;

public class GroupSyncPost {
	private int user_id;
	private String token;
	/**
	 * user_type defaults to 2, as it does in GroupBean.
	 */
	private int user_type = 2;
	private List<Integer> p_id_list = new ArrayList<Integer>();
	private List<Integer> p_ver_list = new ArrayList<Integer>();
	private List<Integer> d_id_list = new ArrayList<Integer>();
	private List<Integer> d_ver_list = new ArrayList<Integer>();

	public List<Integer> getD_id_list() {
		return d_id_list;
	}

	public List<Integer> getD_ver_list() {
		return d_ver_list;
	}

	public List<Integer> getP_id_list() {
		return p_id_list;
	}

	public List<Integer> getP_ver_list() {
		return p_ver_list;
	}

	public String getToken() {
		return token;
	}

	public int getUser_id() {
		return user_id;
	}

	public int getUser_type() {
		return user_type;
	}

	public void setD_id_list(final List<Integer> d_id_list) {
		this.d_id_list = d_id_list;
	}

	public void setD_ver_list(final List<Integer> d_ver_list) {
		this.d_ver_list = d_ver_list;
	}

	public void setP_id_list(final List<Integer> p_id_list) {
		this.p_id_list = p_id_list;
	}

	public void setP_ver_list(final List<Integer> p_ver_list) {
		this.p_ver_list = p_ver_list;
	}

	public void setToken(final String token) {
		this.token = token;
	}

	public void setUser_id(final int user_id) {
		this.user_id = user_id;
	}

	public void setUser_type(final int user_type) {
		this.user_type = user_type;
	}

}
