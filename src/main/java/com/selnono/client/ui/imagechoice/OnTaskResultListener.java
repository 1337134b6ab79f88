/*
 * Callback for a task's outcome: a boolean status, a message and a result object.
 */
package com.selnono.client.ui.imagechoice;

public interface OnTaskResultListener {

	public void onResult(boolean statue, String message, Object models);
}
