/*
 * Binds SleepMonitorActivity's views through ButterKnife. The constructor finds four required
 * views by id and casts them into the activity's fields. It also sends clicks on the start-record
 * view to btnClick through a debouncing listener. unbind undoes this once: it nulls the activity
 * fields and detaches the listener, so the binding no longer holds the activity's views.
 */
package com.dalralor.sleepwell.ui.activity;

import android.view.View;
import android.widget.Chronometer;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.widget.LongClickProgressView;

public class SleepMonitorActivity_ViewBinding implements Unbinder {
  private SleepMonitorActivity target;

  /**
   * Kept only so that unbind can remove the click listener the constructor installs.
   */
  private View startRecordView;

  public SleepMonitorActivity_ViewBinding(final SleepMonitorActivity target, View source) {
    this.target = target;

    View view;
    target.lv_un_record = Utils.findRequiredViewAsType(source, R.id.lv_un_record, "field 'lv_un_record'", LinearLayout.class);
    target.lv_recording = Utils.findRequiredViewAsType(source, R.id.lv_recording, "field 'lv_recording'", LinearLayout.class);
    target.mChronometer = Utils.findRequiredViewAsType(source, R.id.tv_record_time, "field 'mChronometer'", Chronometer.class);
    target.longClickProgressView = Utils.findRequiredViewAsType(source, R.id.btn_long_click_finish, "field 'longClickProgressView'", LongClickProgressView.class);
    view = Utils.findRequiredView(source, R.id.tv_start_record, "method 'btnClick'");
    startRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SleepMonitorActivity target = this.target;
    // The first unbind clears target, so a second call fails here instead of touching views that
    // are already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv_un_record = null;
    target.lv_recording = null;
    target.mChronometer = null;
    target.longClickProgressView = null;

    startRecordView.setOnClickListener(null);
    startRecordView = null;
  }
}
