/*
 * Binds SleepWellWebviewActivity's progress bar, web view, error tip container and title view by
 * id. The error container is both a field and a click target. It is looked up once, cast to
 * ViewGroup for the field, and its debounced clicks go to btnClick, which reloads the page. unbind
 * nulls all four fields, removes that listener and throws if called twice.
 */
package com.dalralor.sleepwell.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.dsbridge.DWebView;
import com.dalralor.sleepwell.widget.TitleView;

public class SleepWellWebviewActivity_ViewBinding implements Unbinder {
  private SleepWellWebviewActivity target;

  /**
   * Kept as a plain View only so that unbind can remove the click listener.
   */
  private View netErrorTipView;

  public SleepWellWebviewActivity_ViewBinding(final SleepWellWebviewActivity target, View source) {
    this.target = target;

    View view;
    target.id_progress_bar = Utils.findRequiredViewAsType(source, R.id.id_progress_bar, "field 'id_progress_bar'", ProgressBar.class);
    target.id_web_view = Utils.findRequiredViewAsType(source, R.id.id_webview, "field 'id_web_view'", DWebView.class);
    view = Utils.findRequiredView(source, R.id.id_netErrorTipView, "field 'id_netErrorTipView' and method 'btnClick'");
    // castView fails with an error naming the field if the view at this id is not a ViewGroup.
    target.id_netErrorTipView = Utils.castView(view, R.id.id_netErrorTipView, "field 'id_netErrorTipView'", ViewGroup.class);
    netErrorTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TitleView.class);
  }

  @Override
  public void unbind() {
    SleepWellWebviewActivity target = this.target;
    // A null target means the bindings were already cleared by an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.id_progress_bar = null;
    target.id_web_view = null;
    target.id_netErrorTipView = null;
    target.titleView = null;

    netErrorTipView.setOnClickListener(null);
    netErrorTipView = null;
  }
}
