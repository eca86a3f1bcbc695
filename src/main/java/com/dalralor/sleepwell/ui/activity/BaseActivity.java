/*
 * Shared base for the app's screens: onCreate runs a fixed setup sequence and then hands off to
 * initData, and onDestroy undoes the view binding and the app-wide tracking. Subclasses supply the
 * layout id and initData. They may opt into an immersive status bar or run code before the layout
 * is set. The class also offers helpers to start an activity, check connectivity and show or hide
 * a progress dialog.
 */
package com.dalralor.sleepwell.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalralor.sleepwell.global.MyApplication;
import com.dalralor.sleepwell.utils.AppManager;
import com.dalralor.sleepwell.utils.PreferenceCache;
import com.dalralor.sleepwell.widget.progressdialog.MProgressDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public abstract class BaseActivity extends RxAppCompatActivity {

    public MyApplication app;
    public PreferenceCache sessionManager;
    public Context context;
    private Unbinder unbinder;

    /**
     * Order matters here. The layout must be set before ButterKnife.bind looks up views, and
     * initData runs last so subclasses see bound views, context and sessionManager. preInit runs
     * before any of these fields is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preInit();
        setContentView(getLayoutId());
        app = (MyApplication) getApplication();
        context = getBaseContext();
        AppManager.getInstance().addActivity(this);
        unbinder = ButterKnife.bind(this);
        sessionManager = PreferenceCache.getInstance(context);
        if (isImmersionEnabled()) {
            initImmersionBar();
        }
        initData(savedInstanceState);
    }

    protected void initImmersionBar() {
        ImmersionBar.with(this).init();
    }

    protected boolean isImmersionEnabled() {
        return false;
    }

    public void preInit() {

    }

    /**
     * 获取布局
     *
     * @return 布局resID
     */
    public abstract int getLayoutId();

    /**
     * 逻辑层
     *
     * @param savedInstanceState
     */
    public abstract void initData(Bundle savedInstanceState);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbinder was set in onCreate. After this call the subclass's bound view fields are null.
        unbinder.unbind();
        AppManager.getInstance().removeActivity(this);
    }

    /**
     * The default back action returns RESULT_CANCELED with no data. Subclasses override it to
     * return a result.
     */
    public void backClick(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    public void gotoActivity(Class<?> clz) {
        Intent intent = new Intent();
        intent.setClass(this, clz);
        startActivity(intent);
    }

    /**
     * 是否连接网络
     *
     * @return true 可用, false 不可用
     */
    public boolean isNetworkAvailable() {
        // getActiveNetworkInfo returns null when no network is active, which counts as
        // unavailable. A network that is still connecting counts as available.
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    public void showProgress(String message) {
        // Skipped while the activity is finishing. Any exception from the dialog is printed and
        // swallowed.
        try {
            if (!this.isFinishing()) {
                MProgressDialog.showProgress(this, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideProgress() {
        try {
            if (!this.isFinishing()) {
                MProgressDialog.dismissProgress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
