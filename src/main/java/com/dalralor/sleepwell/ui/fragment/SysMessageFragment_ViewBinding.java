/*
 * Binds the system-message fragment's header, content container and list from the layout into its
 * fields; each view must exist with the stated type. unbind nulls all three fields and throws
 * IllegalStateException if the bindings were already cleared.
 */
package com.dalralor.sleepwell.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalralor.sleepwell.R;

public class SysMessageFragment_ViewBinding implements Unbinder {
  private SysMessageFragment target;

  public SysMessageFragment_ViewBinding(SysMessageFragment target, View source) {
    this.target = target;

    // Any missing id or wrong view type here fails with an exception naming the field.
    target.lv_head = Utils.findRequiredViewAsType(source, R.id.lv_head, "field 'lv_head'", LinearLayout.class);
    target.lv_content = Utils.findRequiredViewAsType(source, R.id.lv_content, "field 'lv_content'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SysMessageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv_head = null;
    target.lv_content = null;
    target.mRecyclerView = null;
  }
}
