// Replacement for Android-PickerView's TimePickerView (com.bigkoo.pickerview, not served):
// a dialog holding an android DatePicker; its submit button gives the picked date to the listener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * An AlertDialog holding a platform DatePicker instead of the library's wheels; only a date is
 * picked, and clear() leaves the date given to the listener at midnight.
 */
public class TimePickerView {

    private final AlertDialog dialog;
    private final int submitColor;
    private final int cancelColor;

    public TimePickerView(Context context, final OnTimeSelectListener listener, String submitText, String cancelText,
                          int submitColor, int cancelColor, String titleText) {
        this.submitColor = submitColor;
        this.cancelColor = cancelColor;
        final DatePicker datePicker = new DatePicker(context);
        dialog = new AlertDialog.Builder(context)
                .setTitle(titleText)
                .setView(datePicker)
                .setPositiveButton(submitText, (d, which) -> {
                    Calendar calendar = Calendar.getInstance();
                    calendar.clear();
                    calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                    listener.onTimeSelect(calendar.getTime(), datePicker);
                })
                .setNegativeButton(cancelText, null)
                .create();
    }

    public void show() {
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(submitColor);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(cancelColor);
    }
}
