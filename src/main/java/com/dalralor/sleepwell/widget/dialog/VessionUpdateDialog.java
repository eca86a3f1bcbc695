/*
 * Shows an update prompt whose message and cancel icon are set just before display. onCreateView
 * inflates the layout and binds the three views, so setUiBeforShow can rely on them being set. A
 * forced update hides the cancel icon, leaving only the update button, and both clicks are passed
 * to the listener given to setBtnClickListener, if any.
 */
package com.dalralor.sleepwell.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.utils.StringUtils;
import com.flyco.dialog.widget.base.BaseDialog;

public class VessionUpdateDialog extends BaseDialog<VessionUpdateDialog> {

    private final boolean isForceUpdate;
    private final String updateMsg;


    @BindView(R.id.tv_update_msg)
    TextView tv_update_msg;
    @BindView(R.id.btn_vession_update)
    Button btn_vession_update;
    @BindView(R.id.iv_update_cancel)
    ImageView iv_update_cancel;

    private OnBtnClickListener listener;

    public VessionUpdateDialog(Context context, String updateMsg, boolean isForceUpdate) {
        super(context);
        this.updateMsg = updateMsg;
        this.isForceUpdate = isForceUpdate;
    }

    @Override
    public View onCreateView() {
        widthScale(0.8f);
        View inflate = View.inflate(mContext, R.layout.layout_vession_update_tip, null);
        ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        // When updateMsg is empty, the layout's own text stays in place.
        if(StringUtils.isNotEmpty(updateMsg)) {
            tv_update_msg.setText(updateMsg);
        }
        if (isForceUpdate) {
            iv_update_cancel.setVisibility(View.GONE);
        } else {
            iv_update_cancel.setVisibility(View.VISIBLE);
        }

        btn_vession_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The update button does not dismiss the dialog; the listener decides what happens
                // next, and it is always passed 0.
                if (listener == null) return;
                listener.onBtnConfirmClick(0);
            }
        });

        iv_update_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses first, so the dialog closes even when no listener has been set.
                dismiss();
                if (listener == null) return;
                listener.onBtnCancelClick();
            }
        });
    }


    public void setBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }

}
