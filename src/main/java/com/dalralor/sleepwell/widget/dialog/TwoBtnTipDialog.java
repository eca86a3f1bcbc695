/*
 * Shows a dialog at 80% width with a message and two buttons. The constructors store the message
 * and button texts, and setUiBeforShow copies each non-empty text into its view. Cancel always
 * closes the dialog before notifying the listener. Confirm closes it only when
 * clickConfirmCancelDialog was passed as true, then reports type 1.
 */
package com.dalralor.sleepwell.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalralor.sleepwell.R;
import com.flyco.dialog.widget.base.BaseDialog;

public class TwoBtnTipDialog extends BaseDialog<TwoBtnTipDialog> {
    @BindView(R.id.tv_dialogContent)
    TextView tv_dialogContent;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    @BindView(R.id.tv_confirm)
    TextView tv_confirm;
    private final String dialogContent;
    private final String cancelTxt;
    private final String confirmTxt;
    private OnBtnClickListener listener;
    /**
     * Stays false when the four-argument constructor is used, so by default confirm leaves the
     * dialog open.
     */
    private boolean clickConfirmCancelDialog;

    public TwoBtnTipDialog(Context context, String dialogContent, String cancelTxt, String confirmTxt) {
        super(context);
        this.dialogContent = dialogContent;
        this.cancelTxt= cancelTxt;
        this.confirmTxt= confirmTxt;
    }

    /**
     *
     * @param context
     * @param dialogContent
     * @param cancelTxt
     * @param confirmTxt
     * @param clickConfirmCancelDialog 点击确定取消弹窗
     */
    public TwoBtnTipDialog(Context context, String dialogContent, String cancelTxt, String confirmTxt, boolean clickConfirmCancelDialog) {
        super(context);
        this.dialogContent = dialogContent;
        this.cancelTxt= cancelTxt;
        this.confirmTxt= confirmTxt;
        this.clickConfirmCancelDialog = clickConfirmCancelDialog;
    }

    @Override
    public View onCreateView() {
        widthScale(0.8f);
        View view = View.inflate(mContext, R.layout.layout_two_btn_tip_dialog, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void setUiBeforShow() {
        // A null or empty text keeps whatever the layout already shows in that view.
        if (!TextUtils.isEmpty(dialogContent)) {
            tv_dialogContent.setText(dialogContent);
        }
        if (!TextUtils.isEmpty(cancelTxt)){
            tv_cancel.setText(cancelTxt);
        }
        if (!TextUtils.isEmpty(confirmTxt)){
            tv_confirm.setText(confirmTxt);
        }

        tv_cancel.setOnClickListener(view -> {
            dismiss();
            if (listener == null) return;
            listener.onBtnCancelClick();
        });
        tv_confirm.setOnClickListener(view -> {
            //判断是否点击确定就关闭对话框
            if (clickConfirmCancelDialog)dismiss();
            if (listener == null) return;
            // Confirm always reports type 1.
            listener.onBtnConfirmClick(1);
        });
    }

    public void setBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }
}
