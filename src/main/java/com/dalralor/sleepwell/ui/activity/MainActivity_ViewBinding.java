/*
 * Binds MainActivity's tab bar field to the view with id tb when constructed; unbind clears the
 * field, and a second unbind throws IllegalStateException because the first call nulled the
 * activity reference.
 */
package com.dalralor.sleepwell.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalralor.sleepwell.R;
import com.flyco.tablayout.CommonTabLayout;

public class MainActivity_ViewBinding implements Unbinder {

    private MainActivity activity;

    public MainActivity_ViewBinding(MainActivity target, View view) {
        this.activity = target;

        target.tb = Utils.findRequiredViewAsType(view, R.id.tb, "field 'tb'", CommonTabLayout.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.activity;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;

        target.tb = null;
    }
}
