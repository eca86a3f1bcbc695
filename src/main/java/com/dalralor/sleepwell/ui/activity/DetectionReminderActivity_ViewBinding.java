/*
 * Wires the next-step button of DetectionReminderActivity to its btnClick(View) handler and holds
 * the button so unbind can remove the listener; a second unbind throws IllegalStateException.
 */
package com.dalralor.sleepwell.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalralor.sleepwell.R;

public class DetectionReminderActivity_ViewBinding implements Unbinder {
  private DetectionReminderActivity target;

  private View viewNextStep;

  public DetectionReminderActivity_ViewBinding(final DetectionReminderActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks btn_nextStep; the activity has no bound fields, so only this
    // listener is attached.
    view = Utils.findRequiredView(source, R.id.btn_nextStep, "method 'btnClick'");
    viewNextStep = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewNextStep.setOnClickListener(null);
    viewNextStep = null;
  }
}
