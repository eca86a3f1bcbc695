/*
 * Connects UpdatePersonallnfoActivity's annotated fields and commit button to the inflated layout.
 * The constructor looks up each required view by id and stores it on the target, and the commit
 * button passes clicks to btnClick through a debouncing listener. unbind clears these references
 * and the listener.
 */
package com.dalralor.sleepwell.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.widget.TitleView;

public class UpdatePersonallnfoActivity_ViewBinding implements Unbinder {
  private UpdatePersonallnfoActivity target;

  private View btnCommitView;

  public UpdatePersonallnfoActivity_ViewBinding(final UpdatePersonallnfoActivity target,
      View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TitleView.class);
    target.et_personal_info = Utils.findRequiredViewAsType(source, R.id.et_personal_info, "field 'et_personal_info'", EditText.class);
    target.tv_text_num = Utils.findRequiredViewAsType(source, R.id.tv_text_num, "field 'tv_text_num'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_commit, "method 'btnClick'");
    // Kept so unbind can detach the listener later.
    btnCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    UpdatePersonallnfoActivity target = this.target;
    // A second unbind throws instead of quietly clearing a target that is already detached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.et_personal_info = null;
    target.tv_text_num = null;

    btnCommitView.setOnClickListener(null);
    btnCommitView = null;
  }
}
