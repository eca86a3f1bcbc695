/*
 * Butter Knife binder that hooks a debouncing click listener on lv_scan to btnClick and removes it
 * in unbind.
 */
package com.dalralor.sleepwell.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalralor.sleepwell.R;

public class DeviceNotBindFragment_ViewBinding implements Unbinder {
  private DeviceNotBindFragment target;

  /**
   * Kept so unbind can detach the listener from the same view.
   */
  private View scanView;

  public DeviceNotBindFragment_ViewBinding(final DeviceNotBindFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.lv_scan, "method 'btnClick'");
    scanView = view;
    // The debouncing listener ignores clicks that arrive right after another, so the check is not
    // started twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is nulled on the first unbind, so a second call fails here before the view is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    scanView.setOnClickListener(null);
    scanView = null;
  }
}
