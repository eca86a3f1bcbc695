/*
 * Connects AdsDialog's five view fields to views in a layout and clears them again. The
 * one-argument constructor searches the dialog window's decor view. The two-argument one looks up
 * each id in the given view, casts it to the field's type and fails if a view is absent. unbind
 * sets every field to null and may run only once.
 */
package com.dalralor.sleepwell.widget.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalralor.sleepwell.R;

public class AdsDialog_ViewBinding implements Unbinder {
  private AdsDialog target;

  public AdsDialog_ViewBinding(AdsDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public AdsDialog_ViewBinding(AdsDialog target, View source) {
    this.target = target;

    target.iv_ads_bg = Utils.findRequiredViewAsType(source, R.id.iv_ads_bg, "field 'iv_ads_bg'", ImageView.class);
    target.tv_left = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tv_left'", TextView.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    target.img_close = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'img_close'", ImageView.class);
    target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AdsDialog target = this.target;
    // A second unbind finds target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_ads_bg = null;
    target.tv_left = null;
    target.tv_right = null;
    target.img_close = null;
    target.rl_content = null;
  }
}
