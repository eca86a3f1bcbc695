/*
 * Connects HealthManageFragment's annotated views and its two entry rows to the inflated layout.
 * The constructor looks up five required views by id and assigns them to the target's fields. It
 * then gives the sleep-reminder and alarm-setting rows debouncing listeners that both call
 * btnClick, which tells them apart by view id. unbind sets those fields to null and detaches both
 * listeners.
 */
package com.dalralor.sleepwell.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalralor.sleepwell.R;
import com.youth.banner.Banner;

public class HealthManageFragment_ViewBinding implements Unbinder {
  private HealthManageFragment target;

  private View sleepTipView;

  private View alarmSetView;

  public HealthManageFragment_ViewBinding(final HealthManageFragment target, View source) {
    this.target = target;

    View view;
    target.lv_head = Utils.findRequiredViewAsType(source, R.id.lv_head, "field 'lv_head'", LinearLayout.class);
    target.lv_content = Utils.findRequiredViewAsType(source, R.id.lv_content, "field 'lv_content'", LinearLayout.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", LinearLayout.class);
    target.tv_clock_tip = Utils.findRequiredViewAsType(source, R.id.tv_clock_tip, "field 'tv_clock_tip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lv_sleep_tip, "method 'btnClick'");
    // Held so unbind can detach this listener.
    sleepTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lv_alarm_set, "method 'btnClick'");
    // Held for the same reason as sleepTipView; both rows share one handler method.
    alarmSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    HealthManageFragment target = this.target;
    // A second unbind throws instead of silently succeeding on a target that was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv_head = null;
    target.lv_content = null;
    target.banner = null;
    target.indicator = null;
    target.tv_clock_tip = null;

    sleepTipView.setOnClickListener(null);
    sleepTipView = null;
    alarmSetView.setOnClickListener(null);
    alarmSetView = null;
  }
}
