/*
 * Binds AlarmSetActivity's switch and four labels to their views in the inflated layout and routes
 * clicks on the four time and repeat rows to btnClick. The constructor looks up each view by id
 * and fails with an error naming the field or method if one is missing. unbind reverses this: it
 * clears the activity's fields and the row listeners, and it may be called only once.
 */
package com.dalralor.sleepwell.ui.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalralor.sleepwell.R;

public class AlarmSetActivity_ViewBinding implements Unbinder {
    private AlarmSetActivity target;

    /**
     * The row views are kept only so that unbind can detach their listeners.
     */
    private View wakeRepeatView;
    private View wakeTimeView;
    private View sleepRepeatView;
    private View sleepTimeView;

    public AlarmSetActivity_ViewBinding(final AlarmSetActivity target, View source) {
        this.target = target;

        View view;
        target.id_switch_lock_on_off = Utils.findRequiredViewAsType(source, R.id.id_switch_lock_on_off, "field 'id_switch_lock_on_off'", ToggleButton.class);
        target.tv_sleep_time = Utils.findRequiredViewAsType(source, R.id.tv_sleep_time, "field 'tv_sleep_time'", TextView.class);
        target.tv_sleep_repeat = Utils.findRequiredViewAsType(source, R.id.tv_sleep_repeat, "field 'tv_sleep_repeat'", TextView.class);
        target.tv_wake_time = Utils.findRequiredViewAsType(source, R.id.tv_wake_time, "field 'tv_wake_time'", TextView.class);
        target.tv_wake_repeat = Utils.findRequiredViewAsType(source, R.id.tv_wake_repeat, "field 'tv_wake_repeat'", TextView.class);
        view = Utils.findRequiredView(source, R.id.lv_sleep_time, "method 'btnClick'");
        sleepTimeView = view;
        // DebouncingOnClickListener drops clicks that arrive before the main thread has run again
        // after one it accepted, so a fast double tap opens a single picker or screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.lv_sleep_repeat, "method 'btnClick'");
        sleepRepeatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.lv_wake_time, "method 'btnClick'");
        wakeTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.lv_wake_repeat, "method 'btnClick'");
        wakeRepeatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        AlarmSetActivity target = this.target;
        // A second call throws. target is cleared first, so any later call fails this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.id_switch_lock_on_off = null;
        target.tv_sleep_time = null;
        target.tv_sleep_repeat = null;
        target.tv_wake_time = null;
        target.tv_wake_repeat = null;

        // Clearing the listeners drops their references to the activity, held through the captured
        // target.
        sleepTimeView.setOnClickListener(null);
        sleepTimeView = null;
        sleepRepeatView.setOnClickListener(null);
        sleepRepeatView = null;
        wakeTimeView.setOnClickListener(null);
        wakeTimeView = null;
        wakeRepeatView.setOnClickListener(null);
        wakeRepeatView = null;
    }
}
