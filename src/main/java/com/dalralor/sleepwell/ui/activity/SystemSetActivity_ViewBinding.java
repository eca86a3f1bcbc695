/*
 * ButterKnife binding for SystemSetActivity. The constructor looks up required views in source,
 * assigns the three view fields on the target and attaches click listeners to four views that all
 * call btnClick. unbind reverses this: it nulls the fields, removes the listeners and releases the
 * target.
 */
package com.dalralor.sleepwell.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalralor.sleepwell.R;

public class SystemSetActivity_ViewBinding implements Unbinder {
  private SystemSetActivity target;

  /**
   * Each clickable view is kept so unbind can detach its listener.
   */
  private View btnLogoutView;

  private View clearCacheDataView;

  private View versionView;

  private View btnCancelAccountView;

  public SystemSetActivity_ViewBinding(final SystemSetActivity target, View source) {
    this.target = target;

    // One local is reused for each lookup of a clickable view.
    View view;
    target.tv_cache_data = Utils.findRequiredViewAsType(source, R.id.tv_cache_data, "field 'tv_cache_data'", TextView.class);
    target.tv_curr_newVersion = Utils.findRequiredViewAsType(source, R.id.tv_curr_newVersion, "field 'tv_curr_newVersion'", TextView.class);
    target.view_is_update = Utils.findRequiredView(source, R.id.view_is_update, "field 'view_is_update'");
    view = Utils.findRequiredView(source, R.id.btn_logout, "method 'btnClick'");
    btnLogoutView = view;
    // Debouncing listeners ignore a click that arrives while an earlier click is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lv_clear_cache_data, "method 'btnClick'");
    clearCacheDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lv_version, "method 'btnClick'");
    versionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancelAccount, "method 'btnClick'");
    btnCancelAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SystemSetActivity target = this.target;
    // A second unbind call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_cache_data = null;
    target.tv_curr_newVersion = null;
    target.view_is_update = null;

    btnLogoutView.setOnClickListener(null);
    btnLogoutView = null;
    clearCacheDataView.setOnClickListener(null);
    clearCacheDataView = null;
    versionView.setOnClickListener(null);
    versionView = null;
    btnCancelAccountView.setOnClickListener(null);
    btnCancelAccountView = null;
  }
}
