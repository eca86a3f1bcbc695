// Stand-in for BGAQRCode's ScanBoxView (cn.bingoogolapple:bga-qrcode-zxing, not served): the scan box,
// here only its tip text.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class ScanBoxView extends TextView {
    public ScanBoxView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
    }

    public String getTipText() {
        return getText().toString();
    }

    public void setTipText(String tipText) {
        setText(tipText);
    }
}
