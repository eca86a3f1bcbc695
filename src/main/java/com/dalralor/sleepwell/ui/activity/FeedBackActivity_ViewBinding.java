/*
 * Binds FeedBackActivity's two text fields, radio group, three radio buttons, submit button and
 * counter label from source, and routes submit clicks to btnClick(View). Only the submit button
 * gets a listener, so it alone is held here for unbind to detach. unbind also nulls every bound
 * field on the activity and throws if the binding was already cleared.
 */
package com.dalralor.sleepwell.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalralor.sleepwell.R;

public class FeedBackActivity_ViewBinding implements Unbinder {
  private FeedBackActivity target;

  private View viewCommit;

  public FeedBackActivity_ViewBinding(final FeedBackActivity target, View source) {
    this.target = target;

    View view;
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
    target.et_contact_way = Utils.findRequiredViewAsType(source, R.id.et_contact_way, "field 'et_contact_way'", EditText.class);
    target.radio_group = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radio_group'", RadioGroup.class);
    target.radio_function_suggestion = Utils.findRequiredViewAsType(source, R.id.radio_function_suggestion, "field 'radio_function_suggestion'", RadioButton.class);
    target.radio_ui_style = Utils.findRequiredViewAsType(source, R.id.radio_ui_style, "field 'radio_ui_style'", RadioButton.class);
    target.radio_mobile_fit = Utils.findRequiredViewAsType(source, R.id.radio_mobile_fit, "field 'radio_mobile_fit'", RadioButton.class);
    // btn_commit is both a field and a click target, so it is found once as a plain View, cast to
    // Button for the field, and kept for the listener.
    view = Utils.findRequiredView(source, R.id.btn_commit, "field 'btn_commit' and method 'btnClick'");
    target.btn_commit = Utils.castView(view, R.id.btn_commit, "field 'btn_commit'", Button.class);
    viewCommit = view;
    // The debounced listener helps keep a quick double tap from posting the same feedback twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
    target.tv_text_num = Utils.findRequiredViewAsType(source, R.id.tv_text_num, "field 'tv_text_num'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local before this.target is nulled, so the field clears below still reach the
    // activity.
    FeedBackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_content = null;
    target.et_contact_way = null;
    target.radio_group = null;
    target.radio_function_suggestion = null;
    target.radio_ui_style = null;
    target.radio_mobile_fit = null;
    target.btn_commit = null;
    target.tv_text_num = null;

    viewCommit.setOnClickListener(null);
    viewCommit = null;
  }
}
