/*
 * Butter Knife binder that finds lv_head and lv_content in the inflated view, stores them in the
 * fragment's fields and clears them again in unbind.
 */
package com.dalralor.sleepwell.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalralor.sleepwell.R;

public class DeviceCenterFragment_ViewBinding implements Unbinder {
  private DeviceCenterFragment target;

  public DeviceCenterFragment_ViewBinding(DeviceCenterFragment target, View source) {
    this.target = target;

    target.lv_head = Utils.findRequiredViewAsType(source, R.id.lv_head, "field 'lv_head'", LinearLayout.class);
    target.lv_content = Utils.findRequiredViewAsType(source, R.id.lv_content, "field 'lv_content'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DeviceCenterFragment target = this.target;
    // The target is nulled on the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the view references so the fragment no longer holds the old view tree.
    target.lv_head = null;
    target.lv_content = null;
  }
}
