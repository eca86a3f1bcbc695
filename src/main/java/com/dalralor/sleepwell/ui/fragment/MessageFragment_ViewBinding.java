/*
 * Binds the message fragment's tab bar into its field and routes debounced clicks on the scan icon
 * to btnClick. unbind nulls the field and detaches the click listener; calling it again after the
 * bindings are cleared throws IllegalStateException.
 */
package com.dalralor.sleepwell.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalralor.sleepwell.R;
import com.flyco.tablayout.CommonTabLayout;

public class MessageFragment_ViewBinding implements Unbinder {
  private MessageFragment target;

  private View scanView;

  public MessageFragment_ViewBinding(final MessageFragment target, View source) {
    this.target = target;

    target.tb = Utils.findRequiredViewAsType(source, R.id.tb, "field 'tb'", CommonTabLayout.class);
    // Kept in a field only so unbind can remove its click listener.
    scanView = Utils.findRequiredView(source, R.id.iv_scan, "method 'btnClick'");
    scanView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick();
      }
    });
  }

  @Override
  public void unbind() {
    MessageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tb = null;

    scanView.setOnClickListener(null);
    scanView = null;
  }
}
