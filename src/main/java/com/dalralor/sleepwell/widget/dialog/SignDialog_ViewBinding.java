/*
 * Connects SignDialog's four view fields, including the sign-day RecyclerView, to views found by
 * id, and releases them again. Without a source view it searches the dialog window's decor view.
 * Each lookup casts to the field's type and fails when the id is missing. unbind clears every
 * field and throws if the bindings were already cleared.
 */
package com.dalralor.sleepwell.widget.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalralor.sleepwell.R;

public class SignDialog_ViewBinding implements Unbinder {
  private SignDialog target;

  public SignDialog_ViewBinding(SignDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public SignDialog_ViewBinding(SignDialog target, View source) {
    this.target = target;

    target.tv_my_jb = Utils.findRequiredViewAsType(source, R.id.tv_my_jb, "field 'tv_my_jb'", TextView.class);
    target.rvDays = Utils.findRequiredViewAsType(source, R.id.rv_sign_days, "field 'rvDays'", RecyclerView.class);
    target.tv_sign = Utils.findRequiredViewAsType(source, R.id.tv_sign, "field 'tv_sign'", TextView.class);
    target.iv_close = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'iv_close'", ImageView.class);
  }

  @Override
  public void unbind() {
    SignDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_my_jb = null;
    target.rvDays = null;
    target.tv_sign = null;
    target.iv_close = null;
  }
}
