/*
 * Settings screen that shows the installed version and the size of the app's cache folders, and
 * lets the user clear the cache, log out, open account cancellation and install an update. On
 * start, initData fills the version label, sums the cache size through an Rx chain and asks the
 * server for the latest version code. A higher code sets hasNewVersion and fills updateLog and
 * downloadUrl, which the version row reads later. Tapping that row opens the update dialog, which
 * asks for storage permissions. It then downloads the APK with FileDownloader, shows progress in a
 * notification and hands the finished file to the installer.
 */
package com.dalralor.sleepwell.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.model.JsonRequestParameter;
import com.dalralor.sleepwell.model.VersionEntity;
import com.dalralor.sleepwell.net.HttpClientManager;
import com.dalralor.sleepwell.net.RxLifecycleHelper;
import com.dalralor.sleepwell.net.api.SleepWellApi;
import com.dalralor.sleepwell.net.callback.GenericObserver;
import com.dalralor.sleepwell.net.exception.ResponeThrowable;
import com.dalralor.sleepwell.utils.AppManager;
import com.dalralor.sleepwell.utils.AppUtils;
import com.dalralor.sleepwell.utils.DialogUtils;
import com.dalralor.sleepwell.utils.FileSizeUtils;
import com.dalralor.sleepwell.utils.FileUtils;
import com.dalralor.sleepwell.utils.StringUtils;
import com.dalralor.sleepwell.utils.ToastUtils;
import com.dalralor.sleepwell.widget.dialog.DownloadErrorDialog;
import com.dalralor.sleepwell.widget.dialog.OnBtnClickListener;
import com.dalralor.sleepwell.widget.dialog.TwoBtnTipDialog;
import com.dalralor.sleepwell.widget.dialog.VessionUpdateDialog;
import com.dalralor.sleepwell.widget.notification.DownloadNotification;
import com.dalralor.sleepwell.widget.progressdialog.MProgressDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.net.SocketException;
import java.net.UnknownHostException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class SystemSetActivity extends BaseActivity {
    @BindView(R.id.tv_cache_data)
    TextView tv_cache_data;
    @BindView(R.id.tv_curr_newVersion)
    TextView tv_curr_newVersion;
    @BindView(R.id.view_is_update)
    View view_is_update;
    /**
     * Kept in a field so its own confirm callback can dismiss it; that callback returns early
     * while it is null.
     */
    private TwoBtnTipDialog logoutDialog;
    /**
     * Formatted size text shown inside the clear-cache dialog; it stays null until showCacheSize
     * runs and is reset to "0KB" after clearing.
     */
    private String cacheSize;
    private VessionUpdateDialog updateDialog;
    /**
     * Stays false until checkVersion sees a strictly higher server code; while false, taps on the
     * version row are ignored.
     */
    private boolean hasNewVersion;
    private String updateLog;
    private String downloadUrl;
    /**
     * 0 means no download has been started, and cancelDownload does nothing in that case;
     * otherwise it holds the id returned by start().
     */
    private int downloadId = 0;
    /**
     * Shared with the download listener, which registers one notification item per task id;
     * cancelDownload clears it.
     */
    private final FileDownloadNotificationHelper<DownloadNotification> notificationHolder = new FileDownloadNotificationHelper<>();
    /**
     * Held in a field so the dialog's own button listeners can cancel it.
     */
    private Dialog errorDialog;

    @Override
    public void initData(Bundle savedInstanceState) {
        // Shows the version name with a "V" prefix, e.g. "V1.2.0".
        tv_curr_newVersion.setText("V" + AppUtils.getVersionName(context));
        loadCacheSize(context);
        checkVersion(AppUtils.getVersionCode(context), AppUtils.getVersionName(context));
    }

    /**
     * Sends a JSON body with stype set to "1" and compares the returned version code with the
     * installed one passed in as code.
     */
    private void checkVersion(final int code, final String versionName) {
        JsonRequestParameter jsonRequestParameter = new JsonRequestParameter();
        jsonRequestParameter.setStype("1");
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonRequestParameter.toJson());
        HttpClientManager.getInstance()
                .createService(SleepWellApi.class)
                .checkAppVersion(body)
                .compose(RxLifecycleHelper.bindLifecycle(SystemSetActivity.this))
                .subscribe(new GenericObserver<VersionEntity>(this) {
                    @Override
                    public void onSuccess(VersionEntity versionEntity) {
                        if (versionEntity == null)
                            return;
                        String versionCode = versionEntity.getVersionCode();

                        // URL and log are stored even when no newer version exists, but they are
                        // read only after hasNewVersion is set.
                        downloadUrl = versionEntity.getDownloadUrl();

                        updateLog = versionEntity.getUpdateLog();

                        // Compares the server's code as an int, e.g. server "12" against installed
                        // 11 sets the flag and shows the update marker, while "11" leaves both
                        // untouched.
                        int latestVersionCode = Integer.parseInt(versionCode);

                        if (latestVersionCode > code) {
                            hasNewVersion = true;
                            view_is_update.setVisibility(View.VISIBLE);
                        }

                    }

                    // Failures are ignored, so hasNewVersion stays false and the version row does
                    // nothing.
                    @Override
                    public void onFailure(ResponeThrowable throwable) {

                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_system_set;
    }

    /**
     * One handler serves all four rows and branches on the clicked view's id.
     */
    @OnClick({R.id.lv_clear_cache_data, R.id.btn_logout, R.id.lv_version, R.id.btn_cancelAccount})
    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancelAccount://注销账号。

                gotoActivity(CancelAccountTipActivity.class);

                break;
            case R.id.lv_clear_cache_data:
                TwoBtnTipDialog dialog = new TwoBtnTipDialog(this, "缓存大小为" + cacheSize + " ,确定要清除缓存吗？", "取消", "确定");
                dialog.setBtnClickListener(new OnBtnClickListener() {
                    @Override
                    public void onBtnConfirmClick(int id) {
                        dialog.dismiss();
                        // The dialog is dismissed first, then clearing starts and shows its own
                        // progress dialog.
                        clearCache(SystemSetActivity.this);

                    }

                    @Override
                    public void onBtnCancelClick() {


                    }
                });
                dialog.show();

                break;
            case R.id.btn_logout:
                logoutDialog = DialogUtils.showTwoBtnTipDialog(this, "您确定要退出登录状态吗?", "取消",
                        "确定", new OnBtnClickListener() {
                            @Override
                            public void onBtnConfirmClick(int id) {
                                if (null == logoutDialog)
                                    return;
                                logoutDialog.dismiss();

                                // Session state is cleared before LoginActivity starts with
                                // fromType 1, and only then does AppManager finish every activity.
                                sessionManager.setLogin(false);
                                sessionManager.clearUserInfo();
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.putExtra("fromType", 1);
                                startActivity(intent);
                                AppManager.getInstance().finishAllActivities();
                            }

                            @Override
                            public void onBtnCancelClick() {

                            }
                        });
                break;
            case R.id.lv_version:


                // Without a newer version the tap is consumed with no feedback.
                if (!hasNewVersion) {
                    return;
                }
                // Passes isForce false, so confirming closes the dialog before the download
                // starts.
                showUpdateDialog(updateLog, downloadUrl, false);

                break;
        }
    }

    /**
     * With isForce true the dialog stays open after confirm; the cancel callback does nothing
     * here.
     */
    private void showUpdateDialog(String updateContent, String downloadUrl, final boolean isForce) {

        updateDialog = new VessionUpdateDialog(this, updateContent, isForce);
        updateDialog.setBtnClickListener(new OnBtnClickListener() {
            @Override
            public void onBtnConfirmClick(int id) {
                if (!isForce)
                    updateDialog.dismiss();
                checkPermissionAndDownload(downloadUrl);
            }

            @Override
            public void onBtnCancelClick() {
            }
        });
        // Outside touches and the back key cannot close it, so only the dialog's buttons can leave
        // it.
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setCancelable(false);
        updateDialog.show();
    }

    private void checkPermissionAndDownload(final String downloadUrl) {
        // Both storage permissions are requested together; RxPermissions emits one boolean that is
        // true only when all are granted, and an error goes to handlePermissionError.
        new RxPermissions(this).request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(
                        granted -> downloadApk(downloadUrl, granted),
                        error -> handlePermissionError(error));
    }


    /**
     * Downloads only when permission was granted and the URL is non-empty; each failing case ends
     * in a toast instead.
     */
    private void downloadApk(String downloadUrl, Boolean granted) throws Exception {
        if (granted) {
            if (StringUtils.isNotEmpty(downloadUrl)) {
                ToastUtils.showToast(context, "正在下载，您可以在任务栏查看下载进度");
                final String fileName = FileUtils.buildUniqueFileName(context, downloadUrl);
                // The target path is the temp directory for "/ybt/apk", then "/" and the name
                // built from the URL.
                String path = FileUtils.getTempDirPath(context, "/ybt/apk") + "/" + fileName; //本地路径
                // Force re-download fetches the file even if it already exists at path, and up to
                // three automatic retries run before error is called.
                downloadId = FileDownloader.getImpl().create(downloadUrl)
                        .setPath(path)
                        .setForceReDownload(true)
                        .setAutoRetryTimes(3)
                        .setListener(new FileDownloadNotificationListener(notificationHolder) {

                            @Override
                            protected BaseNotificationItem create(BaseDownloadTask task) {
                                // The notification uses the app name as its title and a fixed
                                // "downloading" text.
                                return new DownloadNotification(task.getId(), AppUtils.getAppName(context), "下载中,请稍等");
                            }

                            @Override
                            protected void completed(BaseDownloadTask task) {
                                super.completed(task);

                                // Clears the download notification, hands the file to the
                                // installer and then finishes all activities; an empty path only
                                // shows a toast.
                                if (StringUtils.isNotEmpty(task.getTargetFilePath())) {//下载完毕后自动取消通知栏取消，并且有系统安装器安装
                                    cancelDownload();
                                    AppUtils.installApk(context, new File(task.getTargetFilePath()));
                                    AppManager.getInstance().finishAllActivities();
                                } else {
                                    ToastUtils.showToast(context, "安装失败，未找到安装文件,请重新下载");
                                }

                            }

                            @Override
                            protected void warn(BaseDownloadTask task) {
                                super.warn(task);
                            }

                            @Override
                            protected void error(BaseDownloadTask task, Throwable e) {
                                super.error(task, e);

                                // Network and DNS failures close the update dialog and open a
                                // retry dialog, whose confirm button reruns the permission check
                                // and download with the same URL.
                                if (e instanceof SocketException || e instanceof UnknownHostException) {//如果返回无网络或者无dns解析错误后，弹出对话框提示用户
                                    if (updateDialog != null && updateDialog.isShowing())

                                        updateDialog.dismiss();

                                    DownloadErrorDialog.Builder builder = new DownloadErrorDialog.Builder(SystemSetActivity.this);
                                    errorDialog = builder
                                            .view(R.layout.layout_download_error_dialog)
                                            .style(R.style.myDialogTheme)
                                            .cancelTouchout(false)
                                            .cancelable(false)
                                            .addViewOnclick(R.id.tv_cancel, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    errorDialog.cancel();
                                                }
                                            })
                                            .addViewOnclick(R.id.tv_confirm, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    errorDialog.cancel();
                                                    checkPermissionAndDownload(downloadUrl);
                                                }
                                            })
                                            .build();
                                    errorDialog.show();
                                } else if (e instanceof FileDownloadOutOfSpaceException) {
                                    // Out-of-space errors only show a toast and leave the download
                                    // stopped.
                                    ToastUtils.showToast(context, "手机存储空间不足，请先清理后在下载");
                                } else {
                                    // Any other error sends the user to a fixed download page in
                                    // the browser through an ACTION_VIEW intent.
                                    ToastUtils.showToast(context, "自动下载发生异常，即将为您跳转至浏览器中后请手动下载");
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("https://app-download.example/latest"));
                                    startActivity(intent);
                                }
                            }
                        }).start();

            } else {
                ToastUtils.showToast(context, "文件下载地址为空");
            }
        } else {
            ToastUtils.showToast(context, "下载失败，请先确认已开启文件存储权限");
        }

    }

    /**
     * Permission request errors are printed and reported with a generic failure toast.
     */
    private void handlePermissionError(Throwable error) throws Exception {
        error.printStackTrace();
        ToastUtils.showToast(context, "下载失败");
    }

    /**
     * Pauses the task, drops the helper's notification items and removes every notification this
     * app has posted.
     */
    public void cancelDownload() {
        if (downloadId != 0) {
            FileDownloader.getImpl().pause(downloadId);
            notificationHolder.clear();
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancelAll();

        }
    }

    /**
     * Emits the internal cache size, adds the external cache size in flatMap and shows the
     * formatted total, e.g. 2 MB internal plus 3 MB external shows about 5 MB.
     */
    public void loadCacheSize(Context context) {
        Observable.<Long>create(e -> emitCacheSize(context, e))
                .flatMap(size -> addExternalCacheSize(context, size))
                .compose(RxLifecycleHelper.bindLifecycle(this))
                .subscribe(size -> showCacheSize(size), throwable -> logError(throwable));
    }

    // 获取内存缓存大小
    private static void emitCacheSize(Context context, ObservableEmitter<Long> e) throws Exception {
        try {
            // A failure while measuring emits 0, so the chain still reaches showCacheSize.
            long size = FileSizeUtils.getFolderSize(context.getCacheDir());
            e.onNext(size);
        } catch (Exception e1) {
            e1.printStackTrace();
            e.onNext(0L);
        }
    }

    private static ObservableSource<Long> addExternalCacheSize(Context context, Long size) throws Exception {
        // 如果sd卡存在的话，获取sd卡的缓存大小
        long totalSize = size;
        // The external cache counts only when storage is mounted; if measuring it fails, the
        // internal size passes through unchanged.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                long s = FileSizeUtils.getFolderSize(context.getExternalCacheDir());
                totalSize = size + s;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return Observable.just(totalSize);
    }

    private void showCacheSize(Long size) throws Exception {
        // 格式化缓存大小并显示
        cacheSize = FileSizeUtils.formatSize(size);
        tv_cache_data.setText(StringUtils.isEmpty(cacheSize) ? "" : cacheSize);

    }

    private static void logError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

    /**
     * The progress dialog appears on subscribe and is dismissed in onClearSuccess or onError.
     */
    public void clearCache(Context context) {
        // 删除内存缓存与SD卡缓存
        Observable.<Boolean>create(e -> emitClearCache(context, e))
                .flatMap(success -> clearExternalCache(context, success))
                .compose(RxLifecycleHelper.bindLifecycle(this))
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        MProgressDialog.showProgress(SystemSetActivity.this, "正在清除...");
                    }

                    @Override
                    public void onNext(Object o) {
                        onClearSuccess((Boolean) o);
                    }

                    public void onClearSuccess(Boolean success) {
                        MProgressDialog.dismissProgress();
                        ToastUtils.showToast(SystemSetActivity.this.context, "清除成功");
                        // The label is reset directly instead of measuring the folders again.
                        cacheSize = "0KB";
                        tv_cache_data.setText("0KB");

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        MProgressDialog.dismissProgress();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // 清除内存缓存
    private static void emitClearCache(Context context, ObservableEmitter<Boolean> e) throws Exception {
        try {
            // Reports whether the internal cache folder was deleted; an exception becomes false.
            boolean success = FileUtils.deleteRecursively(context.getCacheDir());
            e.onNext(success);
        } catch (Exception e1) {
            e1.printStackTrace();
            e.onNext(false);
        }
    }

    // 清除SD卡缓存
    private static ObservableSource clearExternalCache(Context context, Boolean success) throws Exception {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                FileUtils.deleteRecursively(context.getExternalCacheDir());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Always emits true, whatever either deletion returned, so onClearSuccess always reports
        // success.
        return Observable.just(true);
    }

    @Override
    protected void initImmersionBar() {
        // ImmersionBar uses the view with id top_view as the status bar spacer.
        ImmersionBar.with(this).statusBarView(R.id.top_view).init();
    }

    @Override
    protected boolean isImmersionEnabled() {
        return true;
    }
}
