// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview, not served): one wheel for each field
// that type turns on (year, month, day, hour, minute, second), starting at the given date.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final OnTimeSelectListener listener;
    private final Calendar date;
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, Calendar date) {
        super(context, "");
        this.listener = listener;
        this.date = date;
        for (int i = 0; i < FIELDS.length; i++) {
            if (type[i]) {
                int f = FIELDS[i];
                // The day wheel's range is fixed from the starting month here, while the library's
                // day wheel follows the year and month being chosen.
                pickers[i] = addWheel(f == Calendar.YEAR ? 1900 : date.getActualMinimum(f),
                        f == Calendar.YEAR ? 2100 : date.getActualMaximum(f), date.get(f));
                if (f == Calendar.MONTH) {
                    pickers[i].setFormatter(v -> String.valueOf(v + 1));
                }
            }
        }
    }

    @Override
    protected void onConfirm(View v) {
        Calendar chosen = (Calendar) date.clone();
        for (int i = 0; i < FIELDS.length; i++) {
            if (pickers[i] != null) {
                chosen.set(FIELDS[i], pickers[i].getValue());
            }
        }
        listener.onTimeSelect(chosen.getTime(), v);
    }
}
