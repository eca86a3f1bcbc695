/*
 * Centred dialog that offers to start sleep monitoring. Each of its three tappable views dismisses
 * the dialog first and then tells the optional listener, with onBtnConfirmClick(0) for the measure
 * button and onBtnCancelClick for the text link and the close icon. Views are bound in
 * onCreateView and wired in setUiBeforShow, which relies on that order.
 */
package com.dalralor.sleepwell.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.analysys.allgro.plugin.ASMProbeHelp;
import com.dalralor.sleepwell.R;
import com.flyco.dialog.widget.base.BaseDialog;

/**
 * 监测的弹框
 */
public class SleepMeasureDialog  extends BaseDialog<SleepMeasureDialog> {

    public SleepMeasureDialog(Context context) {
        super(context);
    }

    @BindView(R.id.tv_smjc)
    TextView tv_smjc;
    @BindView(R.id.btn_measure)
    Button  btn_measure;
    @BindView(R.id.img_close)
    ImageView img_close;

    private OnBtnClickListener listener;

    @Override
    public View onCreateView() {
        // Sizes the dialog at 80% of the screen width.
        widthScale(0.8f);
        View inflate = View.inflate(mContext, R.layout.layout_measure_dialog,null);
        ButterKnife.bind(this,inflate);
        return inflate;
    }

    /**
     * May stay unset. Every handler then just dismisses and tracks the click.
     */
    public void setBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setUiBeforShow() {

        //监测
        btn_measure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes before the null check, so the dialog closes on every tap whether
                // or not a listener is set.
                dismiss();
                if (listener == null) {
                    try {
                        ASMProbeHelp.getInstance().trackViewOnClick(v, false);
                    } catch (Throwable e) {}
                    return;
                }
                // 0 is the only code this dialog passes to onBtnConfirmClick.
                listener.onBtnConfirmClick(0);
                try {
                    ASMProbeHelp.getInstance().trackViewOnClick(v, false);
                } catch (Throwable e) {}
            }
        });


        // This text link and the close icon below both end in onBtnCancelClick, so the listener
        // cannot tell them apart.
        tv_smjc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener == null) {
                    try {
                        ASMProbeHelp.getInstance().trackViewOnClick(v, false);
                    } catch (Throwable e) {}
                    return;
                }
                listener.onBtnCancelClick();
                // Tracking errors are swallowed so they cannot break the tap.
                try {
                    ASMProbeHelp.getInstance().trackViewOnClick(v, false);
                } catch (Throwable e) {}
            }
        });

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener == null) {
                    try {
                        ASMProbeHelp.getInstance().trackViewOnClick(v, false);
                    } catch (Throwable e) {}
                    return;
                }
                listener.onBtnCancelClick();
                try {
                    ASMProbeHelp.getInstance().trackViewOnClick(v, false);
                } catch (Throwable e) {}
            }
        });

    }
}
