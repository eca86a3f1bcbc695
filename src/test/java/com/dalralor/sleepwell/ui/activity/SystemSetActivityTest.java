/*
 * Robolectric tests for the settings screen: the version row with its update dot, download and
 * install, the cache size and its clearing, and the account cancellation and logout rows. Each
 * test starts from freshBackend() and uses the HomeTestSupport helpers for tapping, reading
 * started intents and polling. The version check and the cache size arrive asynchronously after
 * the screen opens, so tests poll with waitUntil before acting on them.
 */
package com.dalralor.sleepwell.ui.activity;

import static com.dalralor.sleepwell.ui.activity.HomeTestSupport.freshBackend;
import static com.dalralor.sleepwell.ui.activity.HomeTestSupport.hostDownloadService;
import static com.dalralor.sleepwell.ui.activity.HomeTestSupport.nextStarted;
import static com.dalralor.sleepwell.ui.activity.HomeTestSupport.prefs;
import static com.dalralor.sleepwell.ui.activity.HomeTestSupport.tap;
import static com.dalralor.sleepwell.ui.activity.HomeTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.backend.SleepWellBackend;
import com.dalralor.sleepwell.backend.TestBackend;
import com.dalralor.sleepwell.utils.AppUtils;
import com.dalralor.sleepwell.widget.dialog.TwoBtnTipDialog;
import com.dalralor.sleepwell.widget.dialog.VessionUpdateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SystemSetActivityTest {
    /**
     * One Application instance serves every test for version names, cache files and preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private SleepWellBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = freshBackend();
    }

    private SystemSetActivity open() {
        // setup() runs the full lifecycle, so the version check and the cache size computation
        // have already started when this returns.
        return Robolectric.buildActivity(SystemSetActivity.class).setup().get();
    }

    @Test
    public void newerVersionShowsTheDotAndItsTapDownloadsAndInstalls() throws Exception {
        // Setting the latest version to one above the installed code makes the update count as
        // newer.
        backend.setLatestVersion(AppUtils.getVersionCode(app) + 1, "新功能", false);
        hostDownloadService();
        SystemSetActivity activity = open();
        // The current version is shown as "V" followed by the version name.
        assertEquals("V" + AppUtils.getVersionName(app), ((TextView) activity.findViewById(R.id.tv_curr_newVersion)).getText());
        // The dot appears only after the version check answers, so the test polls for it.
        waitUntil(() -> activity.findViewById(R.id.view_is_update).getVisibility() == View.VISIBLE);

        tap(activity.findViewById(R.id.lv_version));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof VessionUpdateDialog && dialog.isShowing());
        tap(dialog.findViewById(R.id.btn_vession_update));
        // In Robolectric a permission request appears as a started activity with
        // ACTION_REQUEST_PERMISSIONS; storage read and write are asked together.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                asked.requestedPermissions);
        // Granting both permissions through the callback lets the download run; its end starts the
        // install intent.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        File apk = MainActivityTest.downloaded(install);
        // The downloaded file must match, byte for byte, what the backend serves at downloadUrl;
        // the screen finishes after handing off to the installer.
        assertArrayEquals(MainActivityTest.readAll(new URL(backend.downloadUrl()).openStream()), Files.readAllBytes(apk.toPath()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cacheSizeIsShownAndClearedAfterConfirmation() throws Exception {
        File cached = new File(app.getCacheDir(), "img/a.jpg");
        cached.getParentFile().mkdirs();
        // 300 KB under cacheDir/img is enough for the shown size to be above "0KB".
        Files.write(cached.toPath(), new byte[300 * 1024]);
        SystemSetActivity activity = open();
        TextView size = activity.findViewById(R.id.tv_cache_data);
        // The size text ends in KB; poll until it is no longer "0KB".
        waitUntil(() -> size.getText().toString().endsWith("KB") && !size.getText().toString().equals("0KB"));
        // No newer version is set in this test, so the dot stays hidden and tapping the version
        // row opens no dialog.
        assertEquals(View.GONE, activity.findViewById(R.id.view_is_update).getVisibility());
        tap(activity.findViewById(R.id.lv_version));
        assertNull(ShadowDialog.getLatestDialog());

        tap(activity.findViewById(R.id.lv_clear_cache_data));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation text includes the size currently shown.
        assertTrue(((TextView) confirm.findViewById(R.id.tv_dialogContent)).getText().toString().contains(size.getText()));
        tap(confirm.findViewById(R.id.tv_confirm));
        waitUntil(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the success toast, the size reads "0KB" and the cached file is gone.
        assertEquals("0KB", size.getText().toString());
        assertFalse(cached.exists());
    }

    @Test
    public void cancellationRowOpensItsTipAndConfirmedLogoutOpensLogin() throws Exception {
        TestBackend.logIn(app);
        SystemSetActivity activity = open();
        tap(activity.findViewById(R.id.btn_cancelAccount));
        // The cancellation row starts its tip activity directly, with no confirmation dialog.
        assertEquals(CancelAccountTipActivity.class.getName(), nextStarted().getComponent().getClassName());

        tap(activity.findViewById(R.id.btn_logout));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof TwoBtnTipDialog);
        tap(confirm.findViewById(R.id.tv_confirm));
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Confirmed logout opens login with fromType 1, clears the login flag, and leaves a stored
        // username that differs from SleepWellBackend.DEFAULT_PHONE.
        assertEquals(1, login.getIntExtra("fromType", 0));
        assertFalse(prefs().isLogin());
        assertNotEquals(SleepWellBackend.DEFAULT_PHONE, prefs().getUsername());
        assertTrue(activity.isFinishing());
    }
}
