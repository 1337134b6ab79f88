/*
 * Opens a date picker preset to today when the birthday row is tapped. BirthdaySetListener checks
 * and stores the chosen date, and reaches the activity through this listener's host field.
 */
package com.selnono.client.ui.userinfo;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

class BirthdayClickListener implements View.OnClickListener {
    final StepComplete host;
    private final TextView birthdayView;

    BirthdayClickListener(StepComplete host, TextView birthdayView) {
        this.host = host;
        this.birthdayView = birthdayView;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        // Seeded with the current time, so the picker opens on today's year, month and day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        DatePickerDialog dialog = new DatePickerDialog(host,
                new BirthdaySetListener(this, birthdayView),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
}
