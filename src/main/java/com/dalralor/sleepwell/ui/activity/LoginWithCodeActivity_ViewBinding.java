/*
 * Connects LoginWithCodeActivity's annotated fields to views found under a layout root and sends
 * clicks on the send-code text, the agreement checkbox and the login button to its btnClick. The
 * constructor fills the fields and installs the listeners, and unbind undoes both and may be
 * called only once.
 */
package com.dalralor.sleepwell.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalralor.sleepwell.R;

public class LoginWithCodeActivity_ViewBinding implements Unbinder {
  private LoginWithCodeActivity target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after it clears the
   * target's fields.
   */
  private View sendCodeView;

  private View selectView;

  private View loginView;

  /**
   * Each lookup throws if the id is missing from source, and the error message names the field or
   * method. Every listener is a DebouncingOnClickListener, which filters out rapid repeat clicks
   * before calling btnClick.
   */
  public LoginWithCodeActivity_ViewBinding(final LoginWithCodeActivity target, View source) {
    this.target = target;

    target.et_cellphone = Utils.findRequiredViewAsType(source, R.id.et_cellphone, "field 'et_cellphone'", EditText.class);
    target.et_code = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'et_code'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_send_code, "field 'tv_send_code' and method 'btnClick'");
    target.tv_send_code = Utils.castView(view, R.id.tv_send_code, "field 'tv_send_code'", TextView.class);
    sendCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_select, "field 'img_select' and method 'btnClick'");
    target.img_select = Utils.castView(view, R.id.img_select, "field 'img_select'", ImageView.class);
    selectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
    target.tv_protocol_info = Utils.findRequiredViewAsType(source, R.id.tv_protocol_info, "field 'tv_protocol_info'", TextView.class);
    // btn_login has no field in the activity, so it is looked up only to attach its listener.
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'btnClick'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    LoginWithCodeActivity target = this.target;
    // A second call fails at once because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_cellphone = null;
    target.et_code = null;
    target.tv_send_code = null;
    target.img_select = null;
    target.tv_protocol_info = null;

    sendCodeView.setOnClickListener(null);
    sendCodeView = null;
    selectView.setOnClickListener(null);
    selectView = null;
    loginView.setOnClickListener(null);
    loginView = null;
  }
}
