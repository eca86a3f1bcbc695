/*
 * Binds the three text views of a two-button tip dialog to its fields by resource id, and clears
 * them again on unbind. The one-argument constructor looks them up under the dialog window's decor
 * view, while the second accepts any root view.
 */
package com.dalralor.sleepwell.widget.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalralor.sleepwell.R;

public class TwoBtnTipDialog_ViewBinding implements Unbinder {
  private TwoBtnTipDialog target;

  public TwoBtnTipDialog_ViewBinding(TwoBtnTipDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public TwoBtnTipDialog_ViewBinding(TwoBtnTipDialog target, View source) {
    this.target = target;

    target.tv_cancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
    target.tv_confirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tv_confirm'", TextView.class);
    target.tv_dialogContent = Utils.findRequiredViewAsType(source, R.id.tv_dialogContent, "field 'tv_dialogContent'", TextView.class);
  }

  @Override
  public void unbind() {
    TwoBtnTipDialog target = this.target;
    // unbind may run only once, because a second call finds target null and throws instead of
    // quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_cancel = null;
    target.tv_confirm = null;
    target.tv_dialogContent = null;
  }
}
