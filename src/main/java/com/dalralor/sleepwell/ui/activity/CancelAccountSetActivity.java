/*
 * Shows the activity_cancel_account_set layout, whose one handled click, on tv_zx, opens
 * CancelAccountTipActivity through the base class's gotoActivity. initData does nothing. The
 * status bar is laid over the layout's top_view by ImmersionBar.
 */
package com.dalralor.sleepwell.ui.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.dalralor.sleepwell.R;
import com.gyf.immersionbar.ImmersionBar;

public class CancelAccountSetActivity extends BaseActivity {
    @Override
    protected boolean isImmersionEnabled() {
        return true;
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarView(R.id.top_view).init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cancel_account_set;
    }


    @Override
    public void initData(Bundle savedInstanceState) {

    }


    @OnClick({
             R.id.tv_zx})
    public void btnClick(View view) {
        // Only tv_zx is wired, so any other id falls through untouched.
        switch (view.getId()) {
            case R.id.tv_zx:
                gotoActivity(CancelAccountTipActivity.class);
                break;
        }
    }
}
