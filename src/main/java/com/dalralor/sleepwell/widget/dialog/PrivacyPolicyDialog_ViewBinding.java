/*
 * Binds the three TextViews of PrivacyPolicyDialog by id and clears them again on unbind.
 */
package com.dalralor.sleepwell.widget.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalralor.sleepwell.R;

public class PrivacyPolicyDialog_ViewBinding implements Unbinder {
    private PrivacyPolicyDialog target;

    public PrivacyPolicyDialog_ViewBinding(PrivacyPolicyDialog target) {
        // With no root view given, the views are looked up under the dialog window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public PrivacyPolicyDialog_ViewBinding(PrivacyPolicyDialog target, View source) {
        this.target = target;
        // findRequiredViewAsType fails at once if the id is not found under source or the view is
        // not a TextView.
        target.tv_dialogContent = Utils.findRequiredViewAsType(source, R.id.tv_dialogContent, "field 'tv_dialogContent'", TextView.class);
        target.tv_cancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
        target.tv_confirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tv_confirm'", TextView.class);

    }

    @Override
    public void unbind() {
        PrivacyPolicyDialog target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.tv_dialogContent = null;
        target.tv_cancel = null;
        target.tv_confirm = null;

    }
}
