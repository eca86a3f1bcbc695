/*
 * Connects HeightAndWeightSelectorActivity's fields and click handler to views in a source
 * hierarchy. The constructor sets et_height, et_weight, btn_nextStep and tv_bmi from required
 * views. The single btn_nextStep lookup serves both as the Button field and as the click target,
 * routed to btnClick through a debouncing listener that ignores rapid repeat taps. unbind clears
 * those four fields and detaches the listener, and calling it twice throws because target is
 * already null.
 */
package com.dalralor.sleepwell.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalralor.sleepwell.R;

public class HeightAndWeightSelectorActivity_ViewBinding implements Unbinder {
  private HeightAndWeightSelectorActivity target;

  private View nextStepView;

  public HeightAndWeightSelectorActivity_ViewBinding(final HeightAndWeightSelectorActivity target,
      View source) {
    this.target = target;

    View view;
    target.et_height = Utils.findRequiredViewAsType(source, R.id.et_height, "field 'et_height'", EditText.class);
    target.et_weight = Utils.findRequiredViewAsType(source, R.id.et_weight, "field 'et_weight'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_nextStep, "field 'btn_nextStep' and method 'btnClick'");
    // castView fails if the view found under this id is not a Button.
    target.btn_nextStep = Utils.castView(view, R.id.btn_nextStep, "field 'btn_nextStep'", Button.class);
    nextStepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnClick(clicked);
      }
    });
    target.tv_bmi = Utils.findRequiredViewAsType(source, R.id.tv_bmi, "field 'tv_bmi'", TextView.class);
  }

  @Override
  public void unbind() {
    HeightAndWeightSelectorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_height = null;
    target.et_weight = null;
    target.btn_nextStep = null;
    target.tv_bmi = null;

    nextStepView.setOnClickListener(null);
    nextStepView = null;
  }
}
