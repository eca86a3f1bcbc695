/*
 * Bottom sheet that asks whether to continue or stop sleep monitoring, and can show a countdown
 * text that updates once per second. Both buttons cancel the countdown and report 1 for continue
 * or 2 for stop to OnBtnClickListener, but neither dismisses the sheet. startCountDown uses
 * tv_count_down, so it must run only after onCreateView has bound the views. dismiss always
 * cancels any running timer first.
 */
package com.dalralor.sleepwell.widget.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalralor.sleepwell.R;
import com.flyco.dialog.widget.base.BottomBaseDialog;

/**
 * desc   : 睡眠监测提示对话框
 */

public class SleepMonitorTipDialog extends BottomBaseDialog<SleepMonitorTipDialog> {

    @BindView(R.id.tv_continue)
    TextView tv_continue;
    @BindView(R.id.tv_stop)
    TextView tv_stop;
    @BindView(R.id.tv_count_down)
    TextView tv_count_down;

    private CountDownTimer countDownTimer;

    public SleepMonitorTipDialog(Context context) {
        super(context);
    }

    private OnBtnClickListener listener;

    /**
     * Does nothing when no timer is running; setting the field to null makes a later call a no-op.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void dismiss() {
        cancelCountDown();
        super.dismiss();
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.layout_slepp_monitor_tip, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void setUiBeforShow() {
        tv_continue.setOnClickListener((view)->{
            cancelCountDown();
            if (null != listener) {
                listener.onBtnConfirmClick(1);
            }
        });

        tv_stop.setOnClickListener((view)->{
            cancelCountDown();
            if (null != listener) {
                listener.onBtnConfirmClick(2);
            }
        });
    }

    public void setBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }

    public void startCountDown(long remainTime) {
        // Zero or a negative time hides the text and starts no timer.
        if (remainTime <= 0) {
            tv_count_down.setVisibility(View.GONE);
            return;
        }
        tv_count_down.setVisibility(View.VISIBLE);
        // Any earlier timer is cancelled so that two timers never write to the same text view.
        cancelCountDown();
        countDownTimer = new CountDownTimer(remainTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Seconds are rounded down; for example, 125,400 ms gives 125 s, which is shown as
                // 2 minutes and 05 seconds.
                long totalSecond = millisUntilFinished / 1000;
                long minute = totalSecond / 60;
                long second = totalSecond % 60;
                String text = String.format("%d分%02d秒后为你生成专属睡眠报告", minute, second);
                tv_count_down.setText(text);
            }

            @Override
            public void onFinish() {
                // When the timer ends the text is hidden; the listener is not called.
                tv_count_down.setVisibility(View.GONE);
            }
        };
        countDownTimer.start();
    }
}
