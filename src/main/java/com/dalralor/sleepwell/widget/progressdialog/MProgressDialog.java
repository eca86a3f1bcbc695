/*
 * A single static Dialog reference backs both calls, so at most one loading dialog exists at a
 * time.
 */
package com.dalralor.sleepwell.widget.progressdialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalralor.sleepwell.R;

/**
 * 全局唯一的加载框：showProgress 显示（已有则先关闭），dismissProgress 关闭
 */
public class MProgressDialog {

    private static Dialog dialog;

    public static void showProgress(Context context, String msg) {
        // Closing first means a second call never leaves the earlier dialog on screen with no
        // reference left to close it.
        dismissProgress();
        dialog = new Dialog(context, R.style.ProgressDialogTheme);
        dialog.setContentView(R.layout.layout_progress_dialog);
        TextView tvMsg = dialog.findViewById(R.id.tv_progress_msg);
        tvMsg.setText(msg);
        // A null or empty message hides the text line, so the dialog shows without any text.
        tvMsg.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void dismissProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
