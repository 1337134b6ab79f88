/*
 * Each call to show builds a vertical column with one button per item plus a final cancel button,
 * and sets it as the content of a dialog held at the bottom of the window. A pick reports the
 * item's index through the callback. Only the last button dismisses the sheet here, so the
 * callback decides whether to call hide.
 */
package com.selnono.client.widget.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A sheet of choices at the bottom of the screen with a cancel button; a pick calls invoke(index).
 */
public class ActionSheet {
	Dialog dialog;

	public ActionSheet(Context context) {
		dialog = new Dialog(context);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
	}

	public void show(String[] items, final Method.Action1<Integer> onPick) {
		LinearLayout box = new LinearLayout(dialog.getContext());
		box.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i <= items.length; i++) {
			final int index = i;
			Button b = new Button(dialog.getContext());
			b.setText(i < items.length ? items[i] : "取消");
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (index < items.length)
						onPick.invoke(index);
					else
						hide();
				}
			});
			box.addView(b);
		}
		dialog.setContentView(box);
		dialog.show();
	}

	public void hide() {
		dialog.dismiss();
	}
}
