/*
 * Holds one message's sender and receiver ids, info text, relate_file, a type, a status and a long
 * create_time. Everything is mutable through setters, and there is no base class.
 */
package com.selnono.client.net.bean;

public class MessageCenter {

	/**
	 * The sender and receiver ids are Strings here, not ints as ids are in the other classes
	 * shown, and they start null.
	 */
	private String send_id;
	private String recv_id;
	private long create_time;
	private String info;
	private String relate_file;
	/**
	 * type and status are bare ints defaulting to 0.
	 */
	private int type;
	private int status;

	public long getCreate_time() {
		return create_time;
	}

	public String getInfo() {
		return info;
	}

	public String getRecv_id() {
		return recv_id;
	}

	public String getRelate_file() {
		return relate_file;
	}

	public String getSend_id() {
		return send_id;
	}

	public int getStatus() {
		return status;
	}

	public int getType() {
		return type;
	}

	public void setCreate_time(final long create_time) {
		this.create_time = create_time;
	}

	public void setInfo(final String info) {
		this.info = info;
	}

	public void setRecv_id(final String recv_id) {
		this.recv_id = recv_id;
	}

	public void setRelate_file(final String relate_file) {
		this.relate_file = relate_file;
	}

	public void setSend_id(final String send_id) {
		this.send_id = send_id;
	}

	public void setStatus(final int status) {
		this.status = status;
	}

	public void setType(final int type) {
		this.type = type;
	}

}
