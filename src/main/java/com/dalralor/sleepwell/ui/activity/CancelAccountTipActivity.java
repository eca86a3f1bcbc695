/*
 * Shows a cancel-account notice that the user must tick before going on to CancelAccountActivity.
 * Tapping the tick image flips protocolChecked and swaps its drawable. The next-step button checks
 * the flag and only toasts while it is unset.
 */
package com.dalralor.sleepwell.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.utils.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;

public class CancelAccountTipActivity extends BaseActivity {
    /**
     * Starts false, so on a fresh screen the next-step button is blocked until the image has been
     * tapped an odd number of times.
     */
    private boolean protocolChecked;

    @BindView(R.id.img_select)
    ImageView img_select;

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cancel_account_tip;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    protected boolean isImmersionEnabled() {
        return true;
    }

    @OnClick({R.id.btn_nextStep, R.id.img_select})
    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_nextStep:
                // Returns before gotoActivity, so nothing is opened while the box is unticked.
                if (!protocolChecked) {
                    ToastUtils.showToast(context, "请先勾选");
                    return;
                }
                gotoActivity(CancelAccountActivity.class);
                break;
            case R.id.img_select:
                // Each tap flips the flag, and the drawable follows it, so the picture always
                // matches the state that the next-step check reads.
                protocolChecked = !protocolChecked;
                img_select.setImageResource(protocolChecked ? R.drawable.icon_protocol_select : R.drawable.icon_protocol_unselect);
                break;
        }
    }
}
