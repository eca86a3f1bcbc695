/*
 * Builds, wires and shows the app's shared dialogs in one call each, attaching the caller's
 * OnBtnClickListener before showing.
 */
package com.dalralor.sleepwell.utils;

import android.app.Activity;

import com.dalralor.sleepwell.widget.dialog.OnBtnClickListener;
import com.dalralor.sleepwell.widget.dialog.PrivacyPolicyDialog;
import com.dalralor.sleepwell.widget.dialog.TwoBtnTipDialog;

/**
 * 全局统一的dialog
 */
public class DialogUtils {

    /**
     * 显示两个按钮的提示
     */
    public static TwoBtnTipDialog showTwoBtnTipDialog(Activity context, String title, String content
        , String btnText, OnBtnClickListener btnClickListener) {

        // The dialog is returned already showing, so the caller can keep it and dismiss it later.
        TwoBtnTipDialog dialog = new TwoBtnTipDialog(context, title, content, btnText);
        dialog.setBtnClickListener(btnClickListener);
        dialog.show();
        return dialog;
    }

    /**
     * 显示隐私协议确认窗口
     */
    public static void showPrivacyPolicyDialog(Activity activity, OnBtnClickListener btnClickListener) {
        PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog(activity);
        privacyPolicyDialog.setBtnClickListener(btnClickListener);
        // Together these stop both an outside touch and the back key from dismissing the dialog,
        // leaving its buttons and listener to settle it.
        privacyPolicyDialog.setCanceledOnTouchOutside(false);
        privacyPolicyDialog.setCancelable(false);
        privacyPolicyDialog.show();
    }
}
