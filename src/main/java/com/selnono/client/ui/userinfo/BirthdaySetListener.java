/*
 * Checks the date picked in the birthday dialog. A future date is rejected with a toast; any other
 * date is shown in the birthday text view and stored on the activity's user detail in seconds.
 */
package com.selnono.client.ui.userinfo;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import com.selnono.client.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class BirthdaySetListener implements DatePickerDialog.OnDateSetListener {
    final BirthdayClickListener parent;
    private final TextView birthdayView;

    BirthdaySetListener(BirthdayClickListener parent, TextView birthdayView) {
        this.parent = parent;
        this.birthdayView = birthdayView;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
            int dayOfMonth) {
        // c2 keeps the current time of day and only its date fields are replaced. Picking today
        // therefore gives a moment no later than the check below, so today is accepted and
        // tomorrow is rejected.
        Calendar c2 = Calendar.getInstance();
        c2.set(view.getYear(), view.getMonth(), view.getDayOfMonth());
        if (c2.getTimeInMillis() > System.currentTimeMillis()) {

            AppUtils.showToast(parent.host, "选择时间不合法");
        } else {
            String result = new SimpleDateFormat("yyyy年-MM月-dd日").format(c2
                    .getTime());
            birthdayView.setText(result);
            // Birthday is kept in whole seconds, and NextClickListener treats 0 as not yet chosen.
            parent.host.userDetail.setBirthday(c2.getTimeInMillis() / 1000);
        }
    }
}
