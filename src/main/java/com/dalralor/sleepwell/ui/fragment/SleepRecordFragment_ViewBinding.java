/*
 * Binds SleepRecordFragment's six view fields to the views in the layout and routes clicks on five
 * views to btnClick, following ButterKnife's Unbinder contract. The constructor finds each view by
 * id. Each click view gets a DebouncingOnClickListener that forwards the tapped view. unbind
 * clears the fields and detaches the listeners, and it may run only once.
 */
package com.dalralor.sleepwell.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalralor.sleepwell.R;

public class SleepRecordFragment_ViewBinding implements Unbinder {
    /**
     * Non-null until unbind; null marks the bindings as cleared.
     */
    private SleepRecordFragment target;

    /**
     * Kept only so unbind can remove the click listeners from these views.
     */
    private View viewSleepQuestion;
    private View viewTvStartMonitor;
    private View viewLvStartMonitor;
    private View viewSleepQuestion2;
    private View viewLvStartMonitor2;

    public SleepRecordFragment_ViewBinding(SleepRecordFragment target, View source) {
        this.target = target;

        // A missing id or wrong view type makes ButterKnife throw, and the quoted description
        // names the field in the error.
        target.lv_head = Utils.findRequiredViewAsType(source, R.id.lv_head, "field 'lv_head'", LinearLayout.class);
        target.lv_content = Utils.findRequiredViewAsType(source, R.id.lv_content, "field 'lv_content'", LinearLayout.class);
        target.lv_no_lately_data = Utils.findRequiredViewAsType(source, R.id.lv_no_lately_data, "field 'lv_no_lately_data'", LinearLayout.class);
        target.lv_lately_data = Utils.findRequiredViewAsType(source, R.id.lv_lately_data, "field 'lv_lately_data'", LinearLayout.class);
        target.tv_record_days = Utils.findRequiredViewAsType(source, R.id.tv_record_days, "field 'tv_record_days'", TextView.class);
        target.tv_lately_record = Utils.findRequiredViewAsType(source, R.id.tv_lately_record, "field 'tv_lately_record'", TextView.class);
        // The click views are not fields of the fragment; each is only wired to btnClick, which
        // tells them apart by id.
        View view = Utils.findRequiredView(source, R.id.tv_sleep_question, "method 'btnClick'");
        viewSleepQuestion = view;
        // The listener captures target, so the fragment stays reachable from the view until unbind
        // detaches it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_start_monitor, "method 'btnClick'");
        viewTvStartMonitor = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.lv_start_monitor, "method 'btnClick'");
        viewLvStartMonitor = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_sleep_question2, "method 'btnClick'");
        viewSleepQuestion2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.lv_start_monitor2, "method 'btnClick'");
        viewLvStartMonitor2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        SleepRecordFragment target = this.target;
        // A second unbind throws rather than clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lv_head = null;
        target.lv_content = null;
        target.lv_no_lately_data = null;
        target.lv_lately_data = null;
        target.tv_record_days = null;
        target.tv_lately_record = null;

        // Removing each listener drops the captured fragment reference before the stored view is
        // released.
        viewSleepQuestion.setOnClickListener(null);
        viewSleepQuestion = null;
        viewTvStartMonitor.setOnClickListener(null);
        viewTvStartMonitor = null;
        viewLvStartMonitor.setOnClickListener(null);
        viewLvStartMonitor = null;
        viewSleepQuestion2.setOnClickListener(null);
        viewSleepQuestion2 = null;
        viewLvStartMonitor2.setOnClickListener(null);
        viewLvStartMonitor2 = null;
    }
}
