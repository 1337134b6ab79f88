// Stand-in for the EaseMob chat SDK 2.x: a picture message body.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {
	private String thumbnailUrl;

	public ImageMessageBody(File imageFile) {
		super(imageFile);
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}
}
