/*
 * Connects BirthDayAndSexSelectorActivity's annotated fields and click handler to views in a
 * source hierarchy, and undoes that on unbind. The constructor looks up four required views by id
 * and fails, quoting the field description, if one is missing or of the wrong type. It hooks the
 * next-step button to btnClick through a debouncing listener that ignores taps arriving in quick
 * succession. unbind clears the view fields and detaches the listener.
 */
package com.dalralor.sleepwell.ui.activity;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalralor.sleepwell.R;

public class BirthDayAndSexSelectorActivity_ViewBinding implements Unbinder {
  private BirthDayAndSexSelectorActivity target;

  private View nextStepView;

  public BirthDayAndSexSelectorActivity_ViewBinding(final BirthDayAndSexSelectorActivity target,
      View source) {
    this.target = target;

    View view;
    target.group = Utils.findRequiredViewAsType(source, R.id.group, "field 'group'", RadioGroup.class);
    target.btn_boy = Utils.findRequiredViewAsType(source, R.id.btn_boy, "field 'btn_boy'", RadioButton.class);
    target.btn_girl = Utils.findRequiredViewAsType(source, R.id.btn_girl, "field 'btn_girl'", RadioButton.class);
    target.group2 = Utils.findRequiredViewAsType(source, R.id.group2, "field 'group2'", RadioGroup.class);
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
    BirthDayAndSexSelectorActivity target = this.target;
    // A second unbind finds target already null and throws instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.group = null;
    target.btn_boy = null;
    target.btn_girl = null;
    target.group2 = null;

    nextStepView.setOnClickListener(null);
    nextStepView = null;
  }
}
