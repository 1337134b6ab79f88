/*
 * Extends BaseError, so besides its own ids, names, token, type values and timestamp it also
 * carries the inherited error code, message and response string. Its own fields are plain mutable
 * state with no logic across fields.
 */
package com.selnono.client.net.bean;

public class GroupBean extends BaseError {
	private int friend_id;
	private int owner_id;
	private long create_time;
	private int type_id;
	/**
	 * user_type starts at 2 rather than 0, so it is 2 unless setUser_type is called.
	 */
	private int user_type = 2;
	/**
	 * token, group_name and new_name start as empty strings, so their getters return null only
	 * after a setter stores null.
	 */
	private String token = "";
	private String group_name = "";
	private int action_id;
	private String new_name = "";

	public int getAction_id() {
		return action_id;
	}

	public long getCreate_time() {
		return create_time;
	}

	public int getFriend_id() {
		return friend_id;
	}

	public String getGroup_name() {
		return group_name;
	}

	public String getNew_name() {
		return new_name;
	}

	public int getOwner_id() {
		return owner_id;
	}

	public String getToken() {
		return token;
	}

	public int getType_id() {
		return type_id;
	}

	public int getUser_type() {
		return user_type;
	}

	public void setAction_id(final int action_id) {
		this.action_id = action_id;
	}

	public void setCreate_time(final long create_time) {
		this.create_time = create_time;
	}

	public void setFriend_id(final int friend_id) {
		this.friend_id = friend_id;
	}

	public void setGroup_name(final String group_name) {
		this.group_name = group_name;
	}

	public void setNew_name(final String new_name) {
		this.new_name = new_name;
	}

	public void setOwner_id(final int owner_id) {
		this.owner_id = owner_id;
	}

	public void setToken(final String token) {
		this.token = token;
	}

	public void setType_id(final int type_id) {
		this.type_id = type_id;
	}

	public void setUser_type(final int user_type) {
		this.user_type = user_type;
	}

}
