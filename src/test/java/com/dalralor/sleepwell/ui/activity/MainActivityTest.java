/*
 * Builds the main screen under Robolectric and checks its tabs, the double-back exit, the update
 * check that runs on start, and the logout after a session opened elsewhere. The update tests
 * prepare everything before the activity is built, since the check starts as soon as the screen is
 * set up. They set a newer version on the backend, grant storage permissions and host
 * FileDownloader's service in-process. A download then ends in one of four ways: an installer
 * intent for a FileProvider URI, a retry dialog after a network error, a browser fallback on other
 * failures, or a toast when permission is refused.
 */
package com.dalralor.sleepwell.ui.activity;

import static com.dalralor.sleepwell.ui.activity.HomeTestSupport.freshBackend;
import static com.dalralor.sleepwell.ui.activity.HomeTestSupport.hostDownloadService;
import static com.dalralor.sleepwell.ui.activity.HomeTestSupport.nextStarted;
import static com.dalralor.sleepwell.ui.activity.HomeTestSupport.prefs;
import static com.dalralor.sleepwell.ui.activity.HomeTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.backend.SleepWellBackend;
import com.dalralor.sleepwell.backend.TestBackend;
import com.dalralor.sleepwell.ui.fragment.HealthManageFragment;
import com.dalralor.sleepwell.ui.fragment.MineFragment;
import com.dalralor.sleepwell.ui.fragment.SleepRecordFragment;
import com.dalralor.sleepwell.utils.AppUtils;
import com.dalralor.sleepwell.utils.FileUtils;
import com.dalralor.sleepwell.widget.dialog.DownloadErrorDialog;
import com.dalralor.sleepwell.widget.dialog.VessionUpdateDialog;
import com.flyco.tablayout.CommonTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SleepWellBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = freshBackend();
    }

    /**
     * Fragments of other tabs may stay added but hidden, so only one that is visible and sits in
     * R.id.content counts as shown.
     */
    private static Fragment shown(MainActivity activity) {
        Fragment visible = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden() && f.getId() == R.id.content) visible = f;
        }
        return visible;
    }

    @Test
    public void tabsSwitchFragmentsKeepTheTabOnRecreateAndBackTwiceLeaves() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        CommonTabLayout tb = controller.get().findViewById(R.id.tb);
        // Joining the titles with spaces gives the three tab names in order.
        assertEquals("睡眠记录 健康管理 我的", tb.getTitleView(0).getText() + " " + tb.getTitleView(1).getText()
                + " " + tb.getTitleView(2).getText());
        // The first tab's fragment appears asynchronously, so the test waits for it.
        waitUntil(() -> shown(controller.get()) instanceof SleepRecordFragment);

        ((ViewGroup) tb.getChildAt(0)).getChildAt(1).performClick();
        // tb's first child holds the tab views, so clicking its child 1 above and child 2 next
        // selects the second and third tabs.
        waitUntil(() -> shown(controller.get()) instanceof HealthManageFragment);
        ((ViewGroup) tb.getChildAt(0)).getChildAt(2).performClick();
        waitUntil(() -> shown(controller.get()) instanceof MineFragment);

        // recreate destroys and rebuilds the activity from saved state; the third tab, index 2,
        // must come back selected.
        controller.recreate();
        MainActivity activity = controller.get();
        waitUntil(() -> shown(activity) instanceof MineFragment);
        assertEquals(2, ((CommonTabLayout) activity.findViewById(R.id.tb)).getCurrentTab());

        // The first back press only shows a toast; a second one right after finishes the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newerVersionIsDownloadedWithProgressNotificationAndHandedToTheInstaller() throws Exception {
        // One version code above the installed app triggers the update dialog; false makes the
        // update optional, so its cancel icon shows.
        backend.setLatestVersion(AppUtils.getVersionCode(app) + 1, "修复已知问题", false);
        // Granting storage up front lets the download start without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        hostDownloadService();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof VessionUpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.tv_update_msg)).getText().toString());
        assertTrue(dialog.findViewById(R.id.iv_update_cancel).isShown());

        dialog.findViewById(R.id.btn_vession_update).performClick();
        // For an optional update the dialog closes as soon as the download starts.
        assertFalse(dialog.isShowing());
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI from the app's FileProvider rather than a file path.
        assertEquals("com.dalralor.sleepwell.fileprovider", install.getData().getAuthority());
        File apk = downloaded(install);
        // The saved APK must equal, byte for byte, what the backend serves at its download
        // address.
        assertArrayEquals(readAll(new URL(backend.downloadUrl()).openStream()), Files.readAllBytes(apk.toPath()));
        // The progress notification's channel must have been created during the download.
        assertTrue(app.getSystemService(android.app.NotificationManager.class)
                .getNotificationChannel("DOWNLOAD_NOTIFY_ID") != null);
    }

    @Test
    public void forcedUpdateStaysOpenAndANetworkErrorOffersARetryThatDownloadsAgain() throws Exception {
        // true makes the update forced: there is no cancel icon, and the dialog stays open while
        // the download runs.
        backend.setLatestVersion(AppUtils.getVersionCode(app) + 1, "必须更新", true);
        // Every download fails with a network error until this is switched off again.
        backend.failDownloads(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        hostDownloadService();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof VessionUpdateDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertFalse(update.findViewById(R.id.iv_update_cancel).isShown());
        update.findViewById(R.id.btn_vession_update).performClick();
        assertTrue(update.isShowing());

        // The error dialog replaces the update dialog, and no installer is started.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DownloadErrorDialog);
        assertFalse(update.isShowing());
        assertNull(shadowOf(app).peekNextStartedActivity());
        backend.failDownloads(false);
        // Confirm on the error dialog retries; downloads now succeed, so an installer intent
        // follows.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertTrue(downloaded(install).length() > 0);
    }

    @Test
    public void aDownloadFailingOtherwiseSendsTheUserToTheBrowser() throws Exception {
        backend.setLatestVersion(AppUtils.getVersionCode(app) + 1, "修复已知问题", false);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        hostDownloadService();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof VessionUpdateDialog);
        // The latest version changes after the dialog appeared, so the download fails in another
        // way than the network error above; the app then opens the browser at its fixed download
        // page with a toast.
        backend.setLatestVersion(AppUtils.getVersionCode(app) + 2, "", false);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_vession_update).performClick();
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.pgyer.com/zhyb", browser.getDataString());
        assertEquals("自动下载发生异常，即将为您跳转至浏览器中后请手动下载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedStoragePermissionStopsTheDownload() throws Exception {
        backend.setLatestVersion(AppUtils.getVersionCode(app) + 1, "修复已知问题", false);
        // No permissions are granted here, so clicking update asks for storage permission.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof VessionUpdateDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_vession_update).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Both requested permissions are answered as denied through the activity's own callback.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        waitUntil(() -> "下载失败，请先确认已开启文件存储权限".equals(ShadowToast.getTextOfLatestToast()));
        // The APK folder stays empty, so nothing was downloaded.
        assertEquals(0, new File(FileUtils.getTempDirPath(app, "/ybt/apk")).list().length);
    }

    @Test
    public void sameVersionShowsNoDialogAndASessionReplacedElsewhereLogsOut() throws Exception {
        // Logging in locally and then opening a new session for the same phone on the backend
        // replaces the app's session.
        TestBackend.logIn(app);
        backend.openSession(SleepWellBackend.DEFAULT_PHONE);
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen gets fromType 1, so a new login leads back to the main screen.
        assertEquals(1, login.getIntExtra("fromType", 0));
        assertFalse(prefs().isLogin());
        // The version is unchanged here, so no update dialog appears.
        assertFalse(ShadowDialog.getLatestDialog() instanceof VessionUpdateDialog);
    }

    /** The file in the APK download folder that the installer intent names. */
    static File downloaded(Intent install) {
        // The installer URI's last segment is the file name inside the APK temp folder.
        File apk = new File(FileUtils.getTempDirPath(RuntimeEnvironment.getApplication(), "/ybt/apk"),
                install.getData().getLastPathSegment());
        assertTrue(apk.isFile());
        return apk;
    }

    static byte[] readAll(InputStream in) throws Exception {
        // try-with-resources closes the stream even when reading fails.
        try (InputStream s = in) {
            return s.readAllBytes();
        }
    }
}
