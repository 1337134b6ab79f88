/*
 * Holds a path, a target size and a callback for one image load. Equality and hashing use the path
 * alone, so size and callback never distinguish two requests.
 */
package com.selnono.client.ui.imagechoice;

import android.graphics.Point;

/**
 * One picture LocalImageLoader is asked for. Requests for the same path are equal, so the loader
 * queues and loads a path once.
 */
public class ImageRequest {

	private final String path;
	private final Point size;
	private final LocalImageLoader.ImageCallBack callBack;

	public ImageRequest(String path, Point size, LocalImageLoader.ImageCallBack callBack) {
		this.path = path;
		this.size = size;
		this.callBack = callBack;
	}

	public String getPath() {
		return path;
	}

	public Point getSize() {
		return size;
	}

	public LocalImageLoader.ImageCallBack getCallBack() {
		return callBack;
	}

	@Override
	public boolean equals(Object o) {
		// String.valueOf turns a null path into the text null, so null paths neither throw nor
		// differ from each other.
		return o instanceof ImageRequest && String.valueOf(path).equals(((ImageRequest) o).path);
	}

	@Override
	public int hashCode() {
		// Hashes the same String.valueOf(path) that equals compares, which keeps the two
		// consistent for hash-based collections.
		return String.valueOf(path).hashCode();
	}
}
