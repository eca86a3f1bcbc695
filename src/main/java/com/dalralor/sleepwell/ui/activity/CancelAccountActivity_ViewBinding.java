/*
 * Binds CancelAccountActivity's tip label, code field and send label to the layout and routes
 * clicks on the send label and the commit button to btnClick. tv_send_code is both a field and a
 * click target, so one lookup serves both and castView checks that it is a TextView. unbind clears
 * the fields and listeners and throws if called twice.
 */
package com.dalralor.sleepwell.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalralor.sleepwell.R;

public class CancelAccountActivity_ViewBinding implements Unbinder {
    private CancelAccountActivity target;

    /**
     * Kept only so that unbind can remove the click listeners.
     */
    private View sendCodeView;
    private View commitView;

    public CancelAccountActivity_ViewBinding(final CancelAccountActivity target, View source) {
        this.target = target;

        View view;
        target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_send_code, "field 'tv_send_code' and method 'btnClick'");
        target.tv_send_code = Utils.castView(view, R.id.tv_send_code, "field 'tv_send_code'", TextView.class);
        sendCodeView = view;
        // Debounced, so a quick double tap on the send label starts one code request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnClick(v);
            }
        });
        target.et_code = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'et_code'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_commit, "method 'btnClick'");
        commitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        CancelAccountActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_tip = null;
        target.tv_send_code = null;
        target.et_code = null;

        sendCodeView.setOnClickListener(null);
        sendCodeView = null;
        commitView.setOnClickListener(null);
        commitView = null;
    }
}
