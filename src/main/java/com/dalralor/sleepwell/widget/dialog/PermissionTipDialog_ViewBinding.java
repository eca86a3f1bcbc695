/*
 * Binder for the permission dialog. It fills all nine view fields from the given root view and
 * clears them on unbind.
 */
package com.dalralor.sleepwell.widget.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalralor.sleepwell.R;

public class PermissionTipDialog_ViewBinding implements Unbinder {
    private PermissionTipDialog target;

    public PermissionTipDialog_ViewBinding(PermissionTipDialog target) {
        // Without an explicit root, the dialog window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    public PermissionTipDialog_ViewBinding(PermissionTipDialog target, View source) {
        this.target = target;

        // Every lookup is required, so the layout must contain each of these ids with the matching
        // view class or construction throws.
        target.iv_cancel = Utils.findRequiredViewAsType(source, R.id.iv_cancel, "field 'iv_cancel'", ImageView.class);
        target.tv_record_permission = Utils.findRequiredViewAsType(source, R.id.tv_record_permission, "field 'tv_record_permission'", TextView.class);
        target.tv_sdcard_permission = Utils.findRequiredViewAsType(source, R.id.tv_sdcard_permission, "field 'tv_sdcard_permission'", TextView.class);
        target.lv_record_permission = Utils.findRequiredViewAsType(source, R.id.lv_record_permission, "field 'lv_record_permission'", LinearLayout.class);
        target.lv_camera_permission = Utils.findRequiredViewAsType(source, R.id.lv_camera_permission, "field 'lv_camera_permission'", LinearLayout.class);
        target.lv_sdcard_permission = Utils.findRequiredViewAsType(source, R.id.lv_sdcard_permission, "field 'lv_sdcard_permission'", LinearLayout.class);
        target.tv_camera_permission = Utils.findRequiredViewAsType(source, R.id.tv_camera_permission, "field 'tv_camera_permission'", TextView.class);
        target.tv_camera_explain = Utils.findRequiredViewAsType(source, R.id.tv_camera_explain, "field 'tv_camera_explain'", TextView.class);
        target.tv_store_explain = Utils.findRequiredViewAsType(source, R.id.tv_store_explain, "field 'tv_store_explain'", TextView.class);
    }

    @Override
    public void unbind() {
        PermissionTipDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first makes a second unbind throw instead of silently nulling the
        // fields again.
        this.target = null;

        target.iv_cancel = null;
        target.tv_record_permission = null;
        target.tv_sdcard_permission = null;
        target.lv_record_permission = null;
        target.lv_camera_permission = null;
        target.lv_sdcard_permission = null;
        target.tv_camera_permission = null;
        target.tv_camera_explain = null;
        target.tv_store_explain = null;
    }
}
