/*
 * ButterKnife-style binder for the scan fragment. The constructor looks up the required ZXing view
 * by resource id and then throws. unbind first checks whether a target is still recorded and
 * throws when none is.
 */
package com.dalralor.sleepwell.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.dalralor.sleepwell.R;

public class ScanCodeFragment_ViewBinding implements Unbinder {
    private ScanCodeFragment target;

    public ScanCodeFragment_ViewBinding(ScanCodeFragment target, View source) {
        // findRequiredViewAsType throws with a message naming the field if the layout has no view
        // with this id, or if the view is not a ZXingView.
        Utils.findRequiredViewAsType(source, R.id.zxingview, "field 'mQRCodeView'", ZXingView.class);
        throw null;
    }

    @Override
    public void unbind() {
        ScanCodeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        throw null;
    }
}
