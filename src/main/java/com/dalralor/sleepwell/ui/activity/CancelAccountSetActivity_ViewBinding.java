/*
 * Wires the tv_zx view in the source hierarchy to CancelAccountSetActivity.btnClick through a
 * debouncing listener, and removes that listener on unbind. No fields of the activity are set. The
 * lookup fails if tv_zx is missing.
 */
package com.dalralor.sleepwell.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalralor.sleepwell.R;

public class CancelAccountSetActivity_ViewBinding implements Unbinder {
  private CancelAccountSetActivity target;

  private View cancelAccountView;

  public CancelAccountSetActivity_ViewBinding(final CancelAccountSetActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_zx, "method 'btnClick'");
    cancelAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    CancelAccountSetActivity target = this.target;
    // Calling unbind twice throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    cancelAccountView.setOnClickListener(null);
    cancelAccountView = null;
  }
}
