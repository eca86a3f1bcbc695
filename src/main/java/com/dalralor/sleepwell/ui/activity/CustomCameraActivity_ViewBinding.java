/*
 * Connects CustomCameraActivity to its inflated layout. The constructor finds each required view
 * under source and fills the activity's view fields. It also routes clicks on five controls to the
 * activity's single btnClick(View) handler, which tells them apart by the clicked view. The
 * clicked views are kept here so that unbind can detach their listeners, and unbind clears
 * everything at most once.
 */
package com.dalralor.sleepwell.ui.activity;

import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalralor.sleepwell.R;

public class CustomCameraActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the binding has already been
   * released.
   */
  private CustomCameraActivity target;

  private View viewTvSkip;

  private View viewTakePic;

  private View viewImgBack;

  private View viewImgSwitch;

  private View viewImgExample;

  public CustomCameraActivity_ViewBinding(final CustomCameraActivity target, View source) {
    this.target = target;

    // findRequiredView throws if an id is absent from source and names the field or method from
    // the description string, so a layout missing any of these ids fails here rather than later
    // with a null view.
    View view;
    target.cameraSurfaceView = Utils.findRequiredViewAsType(source, R.id.cameraSurfaceView, "field 'cameraSurfaceView'", SurfaceView.class);
    target.focusIndex = Utils.findRequiredView(source, R.id.focusIndex, "field 'focusIndex'");
    target.id_take_photo_area = Utils.findRequiredViewAsType(source, R.id.id_take_photo_area, "field 'id_take_photo_area'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_skip, "field 'tv_skip' and method 'btnClick'");
    target.tv_skip = Utils.castView(view, R.id.tv_skip, "field 'tv_skip'", TextView.class);
    viewTvSkip = view;
    // DebouncingOnClickListener drops further clicks until the main thread has caught up after the
    // first, so a quick double tap on skip or the shutter runs btnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.takePic, "method 'btnClick'");
    viewTakePic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_back, "method 'btnClick'");
    viewImgBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_switch, "method 'btnClick'");
    viewImgSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_example, "method 'btnClick'");
    viewImgExample = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    CustomCameraActivity target = this.target;
    // Checked before anything is touched, so a second unbind throws instead of dereferencing view
    // fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cameraSurfaceView = null;
    target.focusIndex = null;
    target.id_take_photo_area = null;
    target.tv_skip = null;

    viewTvSkip.setOnClickListener(null);
    viewTvSkip = null;
    viewTakePic.setOnClickListener(null);
    viewTakePic = null;
    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
    viewImgSwitch.setOnClickListener(null);
    viewImgSwitch = null;
    viewImgExample.setOnClickListener(null);
    viewImgExample = null;
  }
}
