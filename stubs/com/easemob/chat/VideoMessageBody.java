// Stand-in for the EaseMob chat SDK 2.x: a video message body (thumbnail, length in seconds, size).
package com.easemob.chat;

import java.io.File;

public class VideoMessageBody extends FileMessageBody {
	private final String localThumb;
	private final int length;
	private final long fileLength;

	public VideoMessageBody(File videoFile, String localThumb, int length, long fileLength) {
		super(videoFile);
		this.localThumb = localThumb;
		this.length = length;
		this.fileLength = fileLength;
	}

	public String getLocalThumb() {
		return localThumb;
	}

	public int getLength() {
		return length;
	}

	public long getVideoFileLength() {
		return fileLength;
	}

	/** The stand-in keeps no thumbnails apart: the file itself. */
	public String getThumbnailUrl() {
		// This stub always returns null because nothing sets remoteUrl, while the SDK gives the
		// thumbnail's server URL.
		return remoteUrl;
	}
}
