/*
 * Callback reporting an image choice as a data string with a boolean status.
 */
package com.selnono.client.ui.imagechoice;

public interface OnImageSelectedListener {

	public void onImageSeleted(String data, boolean statue);
}
