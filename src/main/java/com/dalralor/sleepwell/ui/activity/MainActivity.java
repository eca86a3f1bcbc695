/*
 * Hosts the app's three bottom tabs and, on start, checks for a newer app version and whether the
 * stored login is still valid. initData builds the tab entries from parallel title and icon
 * arrays, wires the tab bar to switchTab and opens tab 0. switchTab adds each fragment the first
 * time its tab is chosen and afterwards only hides and shows fragments. When the server reports a
 * higher version code, the update dialog leads to a storage permission request and then a
 * background download with a progress notification. When the download completes, the APK is handed
 * to the installer and the whole app exits. Back must be pressed twice within two seconds to exit.
 */
package com.dalralor.sleepwell.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.model.JsonRequestParameter;
import com.dalralor.sleepwell.model.TabEntity;
import com.dalralor.sleepwell.model.VersionEntity;
import com.dalralor.sleepwell.model.appVerifyEntity;
import com.dalralor.sleepwell.net.HttpClientManager;
import com.dalralor.sleepwell.net.RxLifecycleHelper;
import com.dalralor.sleepwell.net.api.SleepWellApi;
import com.dalralor.sleepwell.net.callback.GenericObserver;
import com.dalralor.sleepwell.net.exception.ResponeThrowable;
import com.dalralor.sleepwell.ui.fragment.HealthManageFragment;
import com.dalralor.sleepwell.ui.fragment.MineFragment;
import com.dalralor.sleepwell.ui.fragment.SleepRecordFragment;
import com.dalralor.sleepwell.utils.AppManager;
import com.dalralor.sleepwell.utils.AppUtils;
import com.dalralor.sleepwell.utils.FileUtils;
import com.dalralor.sleepwell.utils.StringUtils;
import com.dalralor.sleepwell.utils.ToastUtils;
import com.dalralor.sleepwell.widget.dialog.DownloadErrorDialog;
import com.dalralor.sleepwell.widget.dialog.OnBtnClickListener;
import com.dalralor.sleepwell.widget.dialog.VessionUpdateDialog;
import com.dalralor.sleepwell.widget.notification.DownloadNotification;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MainActivity extends BaseActivity {

    @BindView(R.id.tb)
    CommonTabLayout tb;
    /**
     * Index i of both icon arrays must match titles[i] in initData and case i in switchTab; all
     * three have three entries.
     */
    private final int[] unselectedIcons = {R.drawable.icon_sleep_record_unselect, R.drawable.icon_health_manager_unselect, R.drawable.icon_mine_unselect};
    private final int[] selectedIcons = {R.drawable.icon_sleep_record_select, R.drawable.icon_health_manager_select, R.drawable.icon_mine_select};
    /**
     * Filled in initData with one TabEntity per tab and then handed to the tab bar.
     */
    private final ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private FragmentManager fragmentManager;
    /**
     * Each fragment field stays null until its tab is first selected; switchTab and
     * hideAllFragments treat null as "not yet added to R.id.content".
     */
    private SleepRecordFragment sleepRecordFragment;
    private HealthManageFragment healthManageFragment;
    private MineFragment mineFragment;
    /**
     * Index of the visible tab, saved under "currTabIndex" in onSaveInstanceState and read back
     * from that key in initData and onRestoreInstanceState.
     */
    private int currentTabIndex;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; it starts at 0, so
     * the first press always shows the hint.
     */
    private long lastBackPressTime;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean isImmersionEnabled() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstances) {
        // switchTab(0) below overwrites this value; onRestoreInstanceState reads the key again and
        // switches to the saved tab.
        if (null != savedInstances) {
            currentTabIndex = savedInstances.getInt("currTabIndex");
        }
        String[] titles = {getResources().getString(R.string.smjl_txt), getResources().getString(R.string.jkgl_txt), getResources().getString(R.string.mine_txt)};
        fragmentManager = getSupportFragmentManager();
        // One TabEntity per title, using the selected and unselected icons at the same index.
        for (int i = 0; i < titles.length; i++) {
            tabEntities.add(new TabEntity(titles[i], selectedIcons[i], unselectedIcons[i]));
        }
        tb.setTabData(tabEntities);
        tb.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                switchTab(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // Always opens on the first tab, which also creates and adds SleepRecordFragment.
        switchTab(0);

        // The installed version code is what checkUpdate compares against the server's code.
        checkUpdate(AppUtils.getVersionCode(context), AppUtils.getVersionName(context));

        //检查登录状态
        if (sessionManager.isLogin()) {
            checkLoginStatus();
        }
    }

    /**
     * 检查登录状态是否失效
     */
    private void checkLoginStatus() {
        // Sends the installed version name and the fixed value "1"; the call is bound to this
        // activity's lifecycle through RxLifecycleHelper, and failures are ignored.
        HttpClientManager.getInstance().createCachedService(SleepWellApi.class).verifyApp(AppUtils.getVersionName(context), "1")
                .compose(RxLifecycleHelper.bindLifecycle(MainActivity.this))
                .subscribe(new GenericObserver<appVerifyEntity>(this) {
                    @Override
                    public void onSuccess(appVerifyEntity entity) {
                        //需要重新登录
                        if ("1".equals(entity.getBackLogin())) {
                            ToastUtils.show(context, "登录已失效，请重新登录");
                            sessionManager.setLogin(false);
                            sessionManager.clearUserInfo();
                            // fromType 1 is passed to LoginActivity; CLEAR_TOP removes activities
                            // above an existing LoginActivity in its task.
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.putExtra("fromType", 1);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onFailure(ResponeThrowable throwable) {

                    }
                });
    }

    /**
     * 检查版本更新
     */
    private void checkUpdate(int verCode, String verName) {
        // The body is the JSON of a JsonRequestParameter with stype "1", sent as application/json
        // through the non-cached service.
        JsonRequestParameter params = new JsonRequestParameter();
        params.setStype("1");
        RequestBody body = RequestBody.create(MediaType.parse("application/json")
                , params.toJson());
        HttpClientManager.getInstance().createService(SleepWellApi.class).checkAppVersion(body)
                .compose(RxLifecycleHelper.bindLifecycle(MainActivity.this))
                .subscribe(new GenericObserver<VersionEntity>(this) {
                    @Override
                    public void onSuccess(VersionEntity entity) {
                        // A null entity shows no dialog.
                        if (null == entity) {
                            return;
                        }
                        String updateLog = entity.getUpdateLog();
                        String downloadUrl = entity.getDownloadUrl();
                        String versionCode = entity.getVersionCode();
                        // updateStatus "1" marks a forced update: confirming then does not dismiss
                        // the dialog.
                        boolean forceUpdate = "1".equals(entity.getUpdateStatus());
                        // Compares numbers, not strings. Example: server "12" against an installed
                        // 9 shows the dialog, while an equal or lower code does nothing.
                        // versionCode must therefore be a numeric string.
                        int versionCodeLate = Integer.parseInt(versionCode);
                        if (versionCodeLate > verCode) {
                            showUpdateDialog(updateLog, downloadUrl, forceUpdate);
                        }
                    }

                    @Override
                    public void onFailure(ResponeThrowable throwable) {

                    }
                });
    }

    /**
     * Kept as fields so the download error handler can dismiss the update dialog and the buttons
     * of the error dialog can close it.
     */
    private VessionUpdateDialog updateDialog;
    private Dialog downloadErrorDialog;

    /**
     * 显示更新dialog
     */
    private void showUpdateDialog(String updateLog, String downloadUrl, boolean forceUpdate) {
        // Each call builds a new dialog; the field holds the latest one.
        updateDialog = new VessionUpdateDialog(this, updateLog, forceUpdate);
        updateDialog.setBtnClickListener(new OnBtnClickListener() {

            @Override
            public void onBtnConfirmClick(int position) {
                // For a forced update the dialog stays on screen during the download, so the app
                // stays blocked. In both cases the download is requested next.
                if (!forceUpdate) {//取消
                    updateDialog.dismiss();
                }
                requestPermissionAndDownload(downloadUrl);
            }

            @Override
            public void onBtnCancelClick() {
            }
        });
        // Neither an outside touch nor back closes the dialog.
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setCancelable(false);
        updateDialog.show();
    }

    /**
     * 0 means no download has started, and cancelDownload relies on that; otherwise it holds the
     * id returned by start().
     */
    private int downloadTaskId = 0;
    /**
     * Holds the notification items the download listener creates, so cancelDownload can clear
     * them.
     */
    private final FileDownloadNotificationHelper<DownloadNotification> downloadNotificationHolder = new FileDownloadNotificationHelper<>();


    private void requestPermissionAndDownload(String downloadUrl) {
        // RxPermissions emits a single Boolean that is true only when both permissions are
        // granted, and that value reaches downloadApk. The error consumer also receives exceptions
        // thrown inside downloadApk.
        new RxPermissions(this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                .subscribe(permission -> downloadApk(downloadUrl, permission),
                        throwable -> onDownloadError(throwable));
    }

    /**
     * A denied permission or an empty URL shows a toast and starts nothing.
     */
    private void downloadApk(String url, Boolean permission) throws Exception {
        if (permission) {
            if (StringUtils.isNotEmpty(url)) {
                ToastUtils.show(context, "正在下载，您可以在任务栏查看下载进度");
                // The file goes into the temp directory returned for the apk subfolder, under a
                // name built from the URL.
                String fileName = FileUtils.buildUniqueFileName(context, url);
                String fileDir = FileUtils.getTempDirPath(context, "/ybt/apk");
                String filePath = fileDir + "/" + fileName;
                // setForceReDownload(true) downloads again even if the file already exists, and up
                // to three automatic retries run before error(...) is reached. The task id
                // returned by start() is stored for cancelDownload.
                downloadTaskId = FileDownloader.getImpl().create(url)
                        .setPath(filePath).setForceReDownload(true).setAutoRetryTimes(3)
                        .setListener(new FileDownloadNotificationListener(downloadNotificationHolder) {
                            @Override
                            protected BaseNotificationItem create(BaseDownloadTask task) {
                                // Each task gets a notification titled with the app name, and
                                // FileDownloadNotificationListener updates its progress.
                                return new DownloadNotification(task.getId(), AppUtils.getAppName(context), "下载中,请稍等");
                            }

                            @Override
                            protected void completed(BaseDownloadTask task) {
                                // The super calls keep the notification helper's state in step
                                // before the custom handling runs.
                                super.completed(task);
                                if (StringUtils.isNotEmpty(task.getTargetFilePath())) {
                                    // In order: pause the task and clear every notification, hand
                                    // the file to the installer, then exit the whole app.
                                    cancelDownload();
                                    AppUtils.installApk(context, new File(task.getTargetFilePath()));
                                    AppManager.getInstance().exitApp();
                                } else {
                                    ToastUtils.show(context, "安装失败，未找到安装文件,请重新下载");
                                }
                            }

                            @Override
                            protected void warn(BaseDownloadTask task) {
                                super.warn(task);
                            }

                            @Override
                            protected void error(BaseDownloadTask task, Throwable e) {
                                super.error(task, e);
                                // Socket and unknown host errors replace the update dialog with a
                                // retry dialog, running out of space shows a toast, and every
                                // other error opens a fixed download page in the browser through
                                // ACTION_VIEW.
                                if (e instanceof SocketException || e instanceof UnknownHostException) {
                                    // This matters for forced updates, where the update dialog is
                                    // still showing.
                                    if (updateDialog != null && updateDialog.isShowing()) {
                                        updateDialog.dismiss();
                                    }
                                    DownloadErrorDialog.Builder builder = new DownloadErrorDialog.Builder(MainActivity.this);
                                    // The error dialog cannot be closed by back or an outside
                                    // touch. Cancel only closes it; confirm closes it and runs the
                                    // permission request and a fresh download of the same URL.
                                    downloadErrorDialog = builder
                                            .view(R.layout.layout_download_error_dialog)
                                            .style(R.style.myDialogTheme)
                                            .cancelTouchout(false)
                                            .cancelable(false)
                                            .addViewOnclick(R.id.tv_cancel, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    downloadErrorDialog.cancel();
                                                }
                                            })
                                            .addViewOnclick(R.id.tv_confirm, new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    downloadErrorDialog.cancel();
                                                    requestPermissionAndDownload(url);
                                                }
                                            }).build();
                                    downloadErrorDialog.show();
                                } else if (e instanceof FileDownloadOutOfSpaceException) {
                                    ToastUtils.show(context, "手机存储空间不足，请先清理后在下载");
                                } else {
                                    ToastUtils.show(context, "自动下载发生异常，即将为您跳转至浏览器中后请手动下载");
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    intent.setData(Uri.parse("https://www.pgyer.com/zhyb"));
                                    startActivity(intent);
                                }
                            }
                        }).start();
            } else {
                ToastUtils.show(context, "文件下载地址为空");
            }
        } else {
            ToastUtils.show(context, "下载失败，请先确认已开启文件存储权限");
        }
    }

    /**
     * Reached when the permission request fails or downloadApk throws.
     */
    private void onDownloadError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        ToastUtils.show(context, "下载失败");
    }

    public void cancelDownload() {
        // Does nothing if no download was ever started. cancelAll removes every notification this
        // app has posted, not only the download's.
        if (downloadTaskId != 0) {
            FileDownloader.getImpl().pause(downloadTaskId);
            downloadNotificationHolder.clear();
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        }
    }

    /**
     * A single transaction hides every added fragment, then adds the chosen one on first use or
     * shows it. A position outside 0..2 hides all of them and shows none, yet the index is still
     * recorded.
     */
    private void switchTab(int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments(transaction);
        switch (position) {
            case 0:
                //睡眠记录
                if (sleepRecordFragment == null) {
                    sleepRecordFragment = SleepRecordFragment.newInstance();
                    transaction.add(R.id.content, sleepRecordFragment);
                } else {
                    transaction.show(sleepRecordFragment);
                }
                break;
            case 1:
                //健康管理
                if (healthManageFragment == null) {
                    healthManageFragment = HealthManageFragment.newInstance();
                    transaction.add(R.id.content, healthManageFragment);
                } else {
                    transaction.show(healthManageFragment);
                }
                break;
            case 2:
                //我的
                if (mineFragment == null) {
                    mineFragment = MineFragment.newInstance();
                    transaction.add(R.id.content, mineFragment);
                } else {
                    transaction.show(mineFragment);
                }
                break;
        }
        currentTabIndex = position;
        // Keeps the tab bar highlight in step when switchTab is called from code (initData,
        // onRestoreInstanceState) and not from a tap.
        tb.setCurrentTab(currentTabIndex);
        // commitAllowingStateLoss permits the commit even after state has been saved; such a
        // transaction can be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }


    /**
     * Null fragments were never added and are skipped.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        if (null != sleepRecordFragment) {
            transaction.hide(sleepRecordFragment);
        }
        if (null != healthManageFragment) {
            transaction.hide(healthManageFragment);
        }
        if (null != mineFragment) {
            transaction.hide(mineFragment);
        }
    }


    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the tab index is written, under the key that initData and onRestoreInstanceState
        // read.
        outState.putInt("currTabIndex", currentTabIndex);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Re-reading here and switching undoes the switchTab(0) done in initData.
        currentTabIndex = savedInstanceState.getInt("currTabIndex");
        switchTab(currentTabIndex);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at t=10000 ms shows the hint; a press at 11500 exits the app, while
            // a press at 12500 would show the hint again and reset the timer. Returning true keeps
            // default back handling from running.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                lastBackPressTime = System.currentTimeMillis();
                ToastUtils.show(context, getResources().getString(R.string.back_txt));
            } else {
                AppManager.getInstance().exitApp();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
