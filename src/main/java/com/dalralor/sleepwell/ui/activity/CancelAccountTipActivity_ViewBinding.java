/*
 * Wires CancelAccountTipActivity to its layout in the ButterKnife pattern. The constructor finds
 * img_select and btn_nextStep in source, stores img_select into the activity field, and sends
 * clicks on both to btnClick. unbind undoes this and works once only; a second call throws because
 * target is already null.
 */
package com.dalralor.sleepwell.ui.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalralor.sleepwell.R;

public class CancelAccountTipActivity_ViewBinding implements Unbinder {
  private CancelAccountTipActivity target;

  private View imgSelectView;

  private View nextStepView;

  public CancelAccountTipActivity_ViewBinding(final CancelAccountTipActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the layout lacks the id, so both views
    // must exist in the activity's layout.
    view = Utils.findRequiredView(source, R.id.img_select, "field 'img_select' and method 'btnClick'");
    target.img_select = Utils.castView(view, R.id.img_select, "field 'img_select'", ImageView.class);
    imgSelectView = view;
    // The debouncing listener keeps rapid repeat taps from calling btnClick again before the
    // earlier click has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_nextStep, "method 'btnClick'");
    nextStepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    CancelAccountTipActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity field is cleared as well, so any click that reaches btnClick after unbind would
    // meet a null img_select.
    target.img_select = null;

    imgSelectView.setOnClickListener(null);
    imgSelectView = null;
    nextStepView.setOnClickListener(null);
    nextStepView = null;
  }
}
