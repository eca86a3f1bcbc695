/*
 * Wires PhotoConfirmActivity's img_photo field to its view and sends clicks on the retake image,
 * the confirm button and the retake button to btnClick. unbind clears the field and all three
 * listeners and may be called only once.
 */
package com.dalralor.sleepwell.ui.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalralor.sleepwell.R;

public class PhotoConfirmActivity_ViewBinding implements Unbinder {
  private PhotoConfirmActivity target;

  /**
   * None of these three views has a field in the activity; they are kept only so unbind can detach
   * their listeners.
   */
  private View confirmView;

  private View takePhotoView;

  private View takePhotoImageView;

  /**
   * Views are looked up in source by id, and a missing one throws with the field or method named
   * in the message. Every click passes through a DebouncingOnClickListener before it reaches
   * btnClick.
   */
  public PhotoConfirmActivity_ViewBinding(final PhotoConfirmActivity target, View source) {
    this.target = target;

    target.img_photo = Utils.findRequiredViewAsType(source, R.id.img_photo, "field 'img_photo'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.img_take_photo, "method 'btnClick'");
    takePhotoImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'btnClick'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_take_photo, "method 'btnClick'");
    takePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    PhotoConfirmActivity target = this.target;
    // Throws on a second call because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_photo = null;

    takePhotoImageView.setOnClickListener(null);
    takePhotoImageView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    takePhotoView.setOnClickListener(null);
    takePhotoView = null;
  }
}
