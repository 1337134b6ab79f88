/*
 * Keeps the screen size given at creation and an image size set later, and shows its drawable
 * scaled with FIT_CENTER so its proportions are kept.
 */
package com.selnono.client.widget.gallyview;

import android.content.Context;
import android.widget.ImageView;

/**
 * One page of the picture gallery: the picture fitted into the screen, centred.
 */
public class GallyImageView extends ImageView {
	/**
	 * The screen sizes come from the constructor; the image sizes stay 0 until their setters run.
	 */
	int screenWidth, screenHeight, imageWidth, imageHeight;

	public GallyImageView(Context context, int screenWidth, int screenHeight) {
		super(context);
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		setScaleType(ScaleType.FIT_CENTER);
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}
}
