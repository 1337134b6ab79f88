/*
 * Data holder for one file record, with getters and setters only. Size and upload time are held as
 * strings, not as numbers or dates, so whatever text is set is kept as it is.
 */
package com.selnono.client.net.bean;

/**
 * One uploaded-file record (cmd 9 list, table doctor_file_record).
 */
public class ResourcePost {
	/**
	 * This user_id is the class's own field, because the class does not extend BasePostBean and
	 * has no token.
	 */
	private int user_id;
	private int type;
	private String suffix;
	private String size;
	/**
	 * The md5 text is only stored here; nothing in this class computes or checks it.
	 */
	private String md5;
	private String upload_time;
	private String app_path;
	private String description;

	public int getUser_id() {
		return user_id;
	}

	public int getType() {
		return type;
	}

	public String getSuffix() {
		return suffix;
	}

	public String getSize() {
		return size;
	}

	public String getMd5() {
		return md5;
	}

	public String getUpload_time() {
		return upload_time;
	}

	public String getApp_path() {
		return app_path;
	}

	public String getDescription() {
		return description;
	}

	public void setUser_id(final int user_id) {
		this.user_id = user_id;
	}

	public void setType(final int type) {
		this.type = type;
	}

	public void setSuffix(final String suffix) {
		this.suffix = suffix;
	}

	public void setSize(final String size) {
		this.size = size;
	}

	public void setMd5(final String md5) {
		this.md5 = md5;
	}

	public void setUpload_time(final String upload_time) {
		this.upload_time = upload_time;
	}

	public void setApp_path(final String app_path) {
		this.app_path = app_path;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

}
