/*
 * Sends debounced taps on the start-monitor view to StewardConsultActivity.btnClick. That method
 * takes no arguments, so the clicked view is not passed on. No fields are bound, so unbind only
 * detaches the listener and rejects a second call.
 */
package com.dalralor.sleepwell.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalralor.sleepwell.R;

public class StewardConsultActivity_ViewBinding implements Unbinder {
  private StewardConsultActivity target;

  /**
   * Held only so unbind can remove its click listener.
   */
  private View startMonitorView;

  public StewardConsultActivity_ViewBinding(final StewardConsultActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_start_monitor, "method 'btnClick'");
    startMonitorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.btnClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Once target is nulled, a repeated unbind throws here.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    startMonitorView.setOnClickListener(null);
    startMonitorView = null;
  }
}
