/*
 * A mutable bean describing one invitation, with private fields behind plain getters and setters,
 * plus a nested status enum. The class keeps status as an int and never converts it to or from the
 * enum.
 */
package com.selnono.client.domain;

public class InviteMessage {
	private int id;
	private String from;
	private String recive;
	private long time;
	/**
	 * reason starts as an empty string, so getReason returns non-null unless setReason(null) is
	 * called.
	 */
	private String reason = "";
	private int type;
	/**
	 * status is a raw int; nothing here ties its values to InviteMesageStatus.
	 */
	private int status;
	private int postion;
	/**
	 * Seven constants; their declared order fixes the values ordinal() returns, 0 for BEINVITEED
	 * up to 6 for DELETE, so reordering changes those numbers.
	 */
	public enum InviteMesageStatus {
		BEINVITEED, BEREFUSED, BEAGREED, BEAPPLYED, AGREED, REFUSED,DELETE
	}
	private String relate_file;
	
	public String getFrom() {
		return from;
	}

	public int getId() {
		return id;
	}

	public int getPostion() {
		return postion;
	}

	public String getReason() {
		return reason;
	}
	
	
	public String getRecive() {
		return recive;
	}
	
	public String getRelate_file(){
		return relate_file;
	}

	public int getStatus() {
		return status;
	}

	public long getTime() {
		return time;
	}

	public int getType() {
		return type;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPostion(int postion) {
		this.postion = postion;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setRecive(String recive) {
		this.recive = recive;
	}
	
	public void setRelate_file(String relate_file){
		this.relate_file = relate_file;
	}

	/**
	 * Any int is stored as given, with no range check against the enum.
	 */
	public void setStatus(int INVITE_STATUS) {
		this.status = INVITE_STATUS;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setType(int type) {
		this.type = type;
	}

}
