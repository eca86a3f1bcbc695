/*
 * Connects the fragment's annotated view fields and its click handler to views in the inflated
 * layout, and undoes both on unbind. The constructor looks up each required view by id and type
 * and keeps the check-report view so unbind can remove its listener. unbind clears the target
 * reference first, so a second call throws IllegalStateException.
 */
package com.dalralor.sleepwell.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.widget.AnnulusCustomizeView;

public class TreatReportFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also makes it the marker for bindings already cleared.
   */
  private TreatReportFragment target;

  private View checkReportView;

  public TreatReportFragment_ViewBinding(final TreatReportFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the quoted field description when the id is absent or the
    // view has another type.
    target.lv_empty_report = Utils.findRequiredViewAsType(source, R.id.lv_empty_report, "field 'lv_empty_report'", LinearLayout.class);
    target.lv_treat_report = Utils.findRequiredViewAsType(source, R.id.lv_treat_report, "field 'lv_treat_report'", LinearLayout.class);
    target.tv_sysc = Utils.findRequiredViewAsType(source, R.id.tv_sysc, "field 'tv_sysc'", TextView.class);
    target.tv_ahi = Utils.findRequiredViewAsType(source, R.id.tv_ahi, "field 'tv_ahi'", TextView.class);
    target.tv_lql = Utils.findRequiredViewAsType(source, R.id.tv_lql, "field 'tv_lql'", TextView.class);
    target.tv_score = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tv_score'", TextView.class);
    target.tv_report = Utils.findRequiredViewAsType(source, R.id.tv_report, "field 'tv_report'", TextView.class);
    target.progressBar1 = Utils.findRequiredViewAsType(source, R.id.progressBar1, "field 'progressBar1'", ProgressBar.class);
    target.progressBar2 = Utils.findRequiredViewAsType(source, R.id.progressBar2, "field 'progressBar2'", ProgressBar.class);
    target.progressBar3 = Utils.findRequiredViewAsType(source, R.id.progressBar3, "field 'progressBar3'", ProgressBar.class);
    target.an_score = Utils.findRequiredViewAsType(source, R.id.an_score, "field 'an_score'", AnnulusCustomizeView.class);
    // The view is kept in a field because unbind must detach its listener; the debouncing listener
    // forwards clicks to btnClick.
    view = Utils.findRequiredView(source, R.id.lv_check_report, "method 'btnClick'");
    checkReportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick();
      }
    });
  }

  @Override
  public void unbind() {
    TreatReportFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the fragment's view fields are null, so any later callback that
    // touches them sees null.
    target.lv_empty_report = null;
    target.lv_treat_report = null;
    target.tv_sysc = null;
    target.tv_ahi = null;
    target.tv_lql = null;
    target.tv_score = null;
    target.tv_report = null;
    target.progressBar1 = null;
    target.progressBar2 = null;
    target.progressBar3 = null;
    target.an_score = null;

    checkReportView.setOnClickListener(null);
    checkReportView = null;
  }
}
