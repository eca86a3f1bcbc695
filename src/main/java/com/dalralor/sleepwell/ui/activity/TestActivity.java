/*
 * Shows the activity_test layout with immersive mode on. The status bar uses the top_view
 * placeholder, and the screen loads no data.
 */
package com.dalralor.sleepwell.ui.activity;

import android.os.Bundle;

import com.dalralor.sleepwell.R;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 类描述：测试界面
 */

public class TestActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    protected boolean isImmersionEnabled() {
        return true;
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarView(R.id.top_view).init();
    }
}
