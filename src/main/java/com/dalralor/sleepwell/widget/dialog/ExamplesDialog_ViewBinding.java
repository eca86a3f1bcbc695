/*
 * Binder for the example dialog. It assigns the close icon found in the given view to the dialog's
 * field and nulls it again on unbind.
 */
package com.dalralor.sleepwell.widget.dialog;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalralor.sleepwell.R;

public class ExamplesDialog_ViewBinding implements Unbinder {
    private ExamplesDialog target;

    public ExamplesDialog_ViewBinding(ExamplesDialog target) {
        // Without an explicit root, views are searched in the dialog window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public ExamplesDialog_ViewBinding(ExamplesDialog target, View source) {
        this.target = target;

        target.img_close = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'img_close'", ImageView.class);
    }

    @Override
    public void unbind() {
        ExamplesDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so any later unbind call hits the
        // IllegalStateException above.
        this.target = null;

        target.img_close = null;
    }
}
