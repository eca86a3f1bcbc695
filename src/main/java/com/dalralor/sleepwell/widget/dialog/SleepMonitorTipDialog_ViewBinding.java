/*
 * Connects SleepMonitorTipDialog's two button views and its countdown text to views found by id,
 * casting each to TextView and failing if one is missing. The one-argument form searches the
 * dialog window's decor view. unbind clears all three fields and throws on a second call.
 */
package com.dalralor.sleepwell.widget.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalralor.sleepwell.R;

public class SleepMonitorTipDialog_ViewBinding implements Unbinder {
  private SleepMonitorTipDialog target;

  public SleepMonitorTipDialog_ViewBinding(SleepMonitorTipDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public SleepMonitorTipDialog_ViewBinding(SleepMonitorTipDialog target, View source) {
    this.target = target;

    target.tv_continue = Utils.findRequiredViewAsType(source, R.id.tv_continue, "field 'tv_continue'", TextView.class);
    target.tv_stop = Utils.findRequiredViewAsType(source, R.id.tv_stop, "field 'tv_stop'", TextView.class);
    target.tv_count_down = Utils.findRequiredViewAsType(source, R.id.tv_count_down, "field 'tv_count_down'", TextView.class);
  }

  @Override
  public void unbind() {
    SleepMonitorTipDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_continue = null;
    target.tv_stop = null;
    target.tv_count_down = null;
  }
}
