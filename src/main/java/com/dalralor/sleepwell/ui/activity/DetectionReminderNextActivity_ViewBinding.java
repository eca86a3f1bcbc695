/*
 * Binds the tip TextView of DetectionReminderNextActivity and sends next-step button clicks to its
 * no-argument btnClick. unbind clears the text field and the button listener, and throws if run a
 * second time.
 */
package com.dalralor.sleepwell.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalralor.sleepwell.R;

public class DetectionReminderNextActivity_ViewBinding implements Unbinder {
  private DetectionReminderNextActivity target;

  private View viewNextStep;

  public DetectionReminderNextActivity_ViewBinding(final DetectionReminderNextActivity target,
      View source) {
    this.target = target;

    View view;
    target.tv_detect_reminder = Utils.findRequiredViewAsType(source, R.id.tv_detect_reminder, "field 'tv_detect_reminder'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_nextStep, "method 'btnClick'");
    viewNextStep = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // btnClick takes no View, so the clicked view is dropped here; the button is the only
        // control routed to it.
        target.btnClick();
      }
    });
  }

  @Override
  public void unbind() {
    DetectionReminderNextActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_detect_reminder = null;

    viewNextStep.setOnClickListener(null);
    viewNextStep = null;
  }
}
