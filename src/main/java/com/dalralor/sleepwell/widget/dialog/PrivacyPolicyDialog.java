/*
 * Shows a dialog at 80% width with a text that holds two tappable links, plus cancel and confirm
 * buttons. onCreateView inflates the layout and binds its views with ButterKnife. setUiBeforShow,
 * which depends on those bound views, builds the linked text and wires the buttons. Each button
 * closes the dialog and then notifies an optional OnBtnClickListener. Each link opens
 * SleepWellWebviewActivity, passing a title and a URL as extras.
 */
package com.dalralor.sleepwell.widget.dialog;

import android.content.Context;
import android.content.Intent;
import androidx.core.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.ui.activity.SleepWellWebviewActivity;
import com.flyco.dialog.widget.base.BaseDialog;

/**
 * 隐私政策
 */

public class PrivacyPolicyDialog extends BaseDialog<PrivacyPolicyDialog> {
    @BindView(R.id.tv_dialogContent)
    TextView tv_dialogContent;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    @BindView(R.id.tv_confirm)
    TextView tv_confirm;
    private OnBtnClickListener listener;
    /**
     * Kept so the spans and click handlers can inflate views, read resources and start activities.
     */
    private Context mContext;

    public PrivacyPolicyDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View onCreateView() {
        widthScale(0.8f);
        View view = View.inflate(mContext, R.layout.layout_privacy_polocy, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void setUiBeforShow() {
        setSpannerText();
        // The dialog is dismissed before the listener check, so a tap closes it even when no
        // listener is set.
        tv_cancel.setOnClickListener(view -> {
            dismiss();
            if (listener == null) return;
            listener.onBtnCancelClick();
        });
        tv_confirm.setOnClickListener(view -> {
            dismiss();
            if (listener == null) return;
            // Confirm always reports type 1; this dialog passes no other type.
            listener.onBtnConfirmClick(1);
        });
    }

    private void setSpannerText() {
        SpannableStringBuilder builder = new SpannableStringBuilder(mContext.getString(R.string.yszc_txt2));
        // The link turns its part of the text into a tap target that opens the web page screen
        // with the given title and URL.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, SleepWellWebviewActivity.class);
                intent.putExtra("title", "服务协议");
                intent.putExtra("url", "http://sleep.example/#/protocol/user");
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {

                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(mContext, R.color.privacy_confirm_color));
            }
        };
        // The span covers characters 61 to 66 (the end is exclusive), six characters in all. The
        // string resource must therefore be at least 67 characters long, or setSpan throws.
        builder.setSpan(clickableSpan1, 61, 67, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, SleepWellWebviewActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("url", "http://sleep.example/#/protocol/privacy");
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {

                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(mContext, R.color.privacy_confirm_color));
            }
        };
        // This covers characters 68 to 73, so the text needs at least 74 characters. The single
        // character at 68 is left outside both links.
        builder.setSpan(clickableSpan2, 68, 74, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_dialogContent.setText(builder);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans and
        // the links would do nothing.
        tv_dialogContent.setMovementMethod(LinkMovementMethod.getInstance());
        // Sets the background shown behind a link while it is pressed.
        tv_dialogContent.setHighlightColor(ContextCompat.getColor(mContext, R.color.main_all_alpha));
    }

    public void setBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }
}
