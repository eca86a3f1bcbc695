/*
 * The About screen, which fills in the app name and a version label. It extends the status bar
 * through the layout's top_view.
 */
package com.dalralor.sleepwell.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.utils.AppUtils;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 关于我们：应用名称和版本
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected boolean isImmersionEnabled() {
        return true;
    }

    @Override
    protected void initImmersionBar() {
        // top_view takes the status bar's height, so the content is not drawn under it.
        ImmersionBar.with(this).statusBarView(R.id.top_view).init();
    }

    /**
     * A version name "x.y" is shown as "Vx.y".
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_app_name)).setText(AppUtils.getAppName(this));
        ((TextView) findViewById(R.id.tv_version)).setText("V" + AppUtils.getVersionName(this));
    }
}
