/*
 * Registers itself as the view's touch listener and hands every event to a GestureDetector that
 * calls back into this class. Zoom and pan use the view's own scale and translation properties, so
 * the whole view moves, not just the image inside it. The scale read from getScaleX() is the only
 * state that double tap and drag share.
 */
package com.selnono.client.widget.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Touch handling of a PhotoView: a double tap toggles 1x / 2x zoom, a drag moves the zoomed photo,
 * a single tap reports where it fell (fractions of the view's width and height).
 */
public class PhotoViewAttacher extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	private final ImageView imageView;
	private final GestureDetector detector;
	private OnPhotoTapListener photoTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		detector = new GestureDetector(imageView.getContext(), this);
		imageView.setOnTouchListener(this);
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// The detector reports the later taps and scrolls of a gesture only if the down event is
		// claimed.
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// The confirmed tap waits out the double-tap timeout, so a double tap never also reports a
		// single tap. A tap at (150, 300) on a 300x600 view reports (0.5, 0.5); Math.max avoids
		// dividing by zero before layout.
		if (photoTapListener != null)
			photoTapListener.onPhotoTap(imageView, e.getX() / Math.max(1, imageView.getWidth()),
					e.getY() / Math.max(1, imageView.getHeight()));
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// Any scale above 1 goes back to 1, otherwise to 2, and the pan is reset either way.
		float scale = imageView.getScaleX() > 1f ? 1f : 2f;
		imageView.setScaleX(scale);
		imageView.setScaleY(scale);
		imageView.setTranslationX(0);
		imageView.setTranslationY(0);
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (imageView.getScaleX() > 1f) {
			// Scroll distances are the finger's movement reversed, so subtracting them moves the
			// photo with the finger. At scale 1, drags are ignored.
			imageView.setTranslationX(imageView.getTranslationX() - distanceX);
			imageView.setTranslationY(imageView.getTranslationY() - distanceY);
		}
		return true;
	}
}
