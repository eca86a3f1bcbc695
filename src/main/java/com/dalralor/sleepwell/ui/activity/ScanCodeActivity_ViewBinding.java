/*
 * Binds ScanCodeActivity's views: it stores the scanning view in mQRCodeView and sends taps on the
 * close button to btnClick through a debouncing listener. unbind undoes both steps and may run
 * only once.
 */
package com.dalralor.sleepwell.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.dalralor.sleepwell.R;

public class ScanCodeActivity_ViewBinding implements Unbinder {
  private ScanCodeActivity target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View closeView;

  public ScanCodeActivity_ViewBinding(final ScanCodeActivity target, View source) {
    this.target = target;

    View view;
    // Fails at once if the layout has no such view or the view is of another type.
    target.mQRCodeView = Utils.findRequiredViewAsType(source, R.id.zxingview, "field 'mQRCodeView'", ZXingView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'btnClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.btnClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    ScanCodeActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQRCodeView = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
