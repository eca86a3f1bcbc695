/*
 * Binds the two ImageViews of SelectPictureDialog by id and sets them back to null on unbind.
 */
package com.dalralor.sleepwell.widget.dialog;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalralor.sleepwell.R;

public class SelectPictureDialog_ViewBinding implements Unbinder {
    private SelectPictureDialog target;

    public SelectPictureDialog_ViewBinding(SelectPictureDialog target) {
        // With no root view given, the views are looked up under the dialog window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public SelectPictureDialog_ViewBinding(SelectPictureDialog target, View source) {
        this.target = target;
        target.img_pick_photo = Utils.findRequiredViewAsType(source, R.id.img_pick_photo, "field 'img_pick_photo'", ImageView.class);
        target.img_select_from_album = Utils.findRequiredViewAsType(source, R.id.img_select_from_album, "field 'img_select_from_album'", ImageView.class);

    }

    @Override
    public void unbind() {
        SelectPictureDialog target = this.target;
        // unbind works only once; a second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.img_pick_photo = null;
        target.img_select_from_album = null;

    }
}
