/*
 * Binder for the monitoring dialog. It assigns its text link, button and close icon from the given
 * root view, and unbind clears them.
 */
package com.dalralor.sleepwell.widget.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalralor.sleepwell.R;

public class SleepMeasureDialog_ViewBinding implements Unbinder {
    private SleepMeasureDialog target;

    public SleepMeasureDialog_ViewBinding(SleepMeasureDialog target) {
        // Without an explicit root, the dialog window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    public SleepMeasureDialog_ViewBinding(SleepMeasureDialog target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing or the view has a different class.
        target.tv_smjc = Utils.findRequiredViewAsType(source, R.id.tv_smjc, "field 'tv_smjc'", TextView.class);
        target.btn_measure = Utils.findRequiredViewAsType(source, R.id.btn_measure, "field 'btn_measure'", Button.class);
        target.img_close = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'img_close'", ImageView.class);
    }

    @Override
    public void unbind() {
        SleepMeasureDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the target first makes a repeated unbind fail with IllegalStateException.
        this.target = null;

        target.tv_smjc = null;
        target.btn_measure = null;
        target.img_close = null;
    }
}
