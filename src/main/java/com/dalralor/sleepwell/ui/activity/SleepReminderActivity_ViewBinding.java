/*
 * Binds SleepReminderActivity's time label and reminder switch by id. It sends debounced clicks on
 * the time-selection row to btnClick, which opens the picker. unbind nulls those fields, removes
 * the listener and throws if called a second time.
 */
package com.dalralor.sleepwell.ui.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalralor.sleepwell.R;

public class SleepReminderActivity_ViewBinding implements Unbinder {
  private SleepReminderActivity target;

  /**
   * Held only so that unbind can remove the click listener from this row.
   */
  private View selectTimeView;

  public SleepReminderActivity_ViewBinding(final SleepReminderActivity target, View source) {
    this.target = target;

    View view;
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.id_switch_lock_on_off = Utils.findRequiredViewAsType(source, R.id.id_switch_lock_on_off, "field 'id_switch_lock_on_off'", ToggleButton.class);
    view = Utils.findRequiredView(source, R.id.lv_select_time, "method 'btnClick'");
    selectTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SleepReminderActivity target = this.target;
    // A cleared target shows that unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_time = null;
    target.id_switch_lock_on_off = null;

    selectTimeView.setOnClickListener(null);
    selectTimeView = null;
  }
}
