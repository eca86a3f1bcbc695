/*
 * Stores SolveProblemActivity's grid view in mRecyclerView and sends debounced taps on the commit
 * button to btnClick. unbind clears the field and the listener and throws if it is called a second
 * time.
 */
package com.dalralor.sleepwell.ui.activity;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalralor.sleepwell.R;

public class SolveProblemActivity_ViewBinding implements Unbinder {
  private SolveProblemActivity target;

  /**
   * Held only so unbind can remove its click listener.
   */
  private View commitView;

  public SolveProblemActivity_ViewBinding(final SolveProblemActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this view or it is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_commit, "method 'btnClick'");
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.btnClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    SolveProblemActivity target = this.target;
    // A second call finds target already nulled and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    commitView.setOnClickListener(null);
    commitView = null;
  }
}
