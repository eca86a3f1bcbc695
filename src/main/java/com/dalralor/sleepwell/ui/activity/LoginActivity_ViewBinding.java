/*
 * Connects LoginActivity's view fields to the inflated layout and routes clicks on the send-code,
 * agreement and login views to btnClick. unbind undoes all of this, and may run only once per
 * binding.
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

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    /**
     * The clickable views are kept so unbind can remove their listeners. btn_login has no field in
     * the activity, so its view is held only here.
     */
    private View sendCodeView;
    private View selectView;
    private View loginView;

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the layout or the view has the wrong type.
        // The quoted description goes into that error.
        target.et_cellphone = Utils.findRequiredViewAsType(source, R.id.et_cellphone, "field 'et_cellphone'", EditText.class);
        target.et_code = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'et_code'", EditText.class);
        sendCodeView = Utils.findRequiredView(source, R.id.tv_send_code, "field 'tv_send_code' and method 'btnClick'");
        target.tv_send_code = Utils.castView(sendCodeView, R.id.tv_send_code, "field 'tv_send_code'", TextView.class);
        // The debouncing listener ignores a click that comes too soon after another before it
        // calls btnClick.
        sendCodeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.btnClick(clicked);
            }
        });
        selectView = Utils.findRequiredView(source, R.id.img_select, "field 'img_select' and method 'btnClick'");
        target.img_select = Utils.castView(selectView, R.id.img_select, "field 'img_select'", ImageView.class);
        selectView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.btnClick(clicked);
            }
        });
        target.tv_protocol_info = Utils.findRequiredViewAsType(source, R.id.tv_protocol_info, "field 'tv_protocol_info'", TextView.class);
        loginView = Utils.findRequiredView(source, R.id.btn_login, "method 'btnClick'");
        loginView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.btnClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // Calling unbind a second time throws, because the first call nulls target.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields and listeners drops the references between the views and the
        // activity.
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
