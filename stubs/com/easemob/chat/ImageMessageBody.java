// Stand-in for the EaseMob chat SDK 2.x: a picture message body.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {

	public ImageMessageBody(File imageFile) {
		super(imageFile);
	}

	/** The stand-in keeps no thumbnails apart: the file itself. */
	public String getThumbnailUrl() {
		// This stub always returns null because nothing sets remoteUrl, while the SDK gives the
		// thumbnail's URL on its file server.
		return remoteUrl;
	}
}
