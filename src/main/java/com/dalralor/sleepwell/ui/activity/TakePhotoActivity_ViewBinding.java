/*
 * Binds TakePhotoActivity's views by ID from a source view into the activity's fields, and sends
 * clicks on three of those views to its btnClick method through debouncing listeners. The
 * constructor does all lookups at once, so every listed ID must exist in the layout with the
 * expected type. unbind reverses this: it nulls the fields, detaches the listeners and may be
 * called only once.
 */
package com.dalralor.sleepwell.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.widget.FaceMeshOverlayView;
import com.otaliastudios.cameraview.CameraView;

public class TakePhotoActivity_ViewBinding implements Unbinder {
    /**
     * Not null from the constructor until unbind, which clears it; a second unbind finds it null
     * and throws.
     */
    private TakePhotoActivity target;

    /**
     * References to the clicked views are kept only so that unbind can detach their listeners.
     */
    private View tvSkipView;

    private View viewPreView;

    private View imgBackView;

    public TakePhotoActivity_ViewBinding(TakePhotoActivity target, View source) {
        this.target = target;

        View view;
        // The quoted text names the field or method in the error raised when the view is missing
        // or has a different type.
        target.camera = Utils.findRequiredViewAsType(source, R.id.camera, "field 'camera'", CameraView.class);
        view = Utils.findRequiredView(source, R.id.tv_skip, "field 'tv_skip' and method 'btnClick'");
        target.tv_skip = Utils.castView(view, R.id.tv_skip, "field 'tv_skip'", TextView.class);
        tvSkipView = view;
        // The debouncing listener drops repeat clicks that arrive in quick succession before
        // calling btnClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnClick(v);
            }
        });
        target.iv_face = Utils.findRequiredViewAsType(source, R.id.iv_face, "field 'iv_face'", ImageView.class);
        target.lv_progress = Utils.findRequiredViewAsType(source, R.id.lv_progress, "field 'lv_progress'", LinearLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.tv_loading_tip = Utils.findRequiredViewAsType(source, R.id.tv_loading_tip, "field 'tv_loading_tip'", TextView.class);
        target.rv_frame = Utils.findRequiredViewAsType(source, R.id.rv_frame, "field 'rv_frame'", RelativeLayout.class);
        target.faceOverlay = Utils.findRequiredViewAsType(source, R.id.faceOverlay, "field 'faceOverlay'", FaceMeshOverlayView.class);
        target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
        target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
        view = Utils.findRequiredView(source, R.id.view_pre, "field 'view_pre' and method 'btnClick'");
        // view_pre is stored as a plain View, so no cast is needed.
        target.view_pre = view;
        viewPreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnClick(v);
            }
        });
        // img_back has no field in the activity; it is looked up only to attach the click handler.
        view = Utils.findRequiredView(source, R.id.img_back, "method 'btnClick'");
        imgBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        TakePhotoActivity target = this.target;
        // Guards against a second unbind, which would otherwise null fields on an activity that is
        // already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.camera = null;
        target.tv_skip = null;
        target.iv_face = null;
        target.lv_progress = null;
        target.progressBar = null;
        target.tv_loading_tip = null;
        target.rv_frame = null;
        target.faceOverlay = null;
        target.tv_desc = null;
        target.tv_tip = null;
        target.view_pre = null;

        // Removing the listeners stops the views from keeping the activity reachable through the
        // click handlers.
        tvSkipView.setOnClickListener(null);
        tvSkipView = null;
        viewPreView.setOnClickListener(null);
        viewPreView = null;
        imgBackView.setOnClickListener(null);
        imgBackView = null;
    }
}
