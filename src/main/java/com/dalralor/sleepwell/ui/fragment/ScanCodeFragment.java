/*
 * Declares a fragment that acts as the scan-result delegate for a QR code scanning view.
 */
package com.dalralor.sleepwell.ui.fragment;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ScanCodeFragment extends BaseFragment implements QRCodeView.Delegate {

}
