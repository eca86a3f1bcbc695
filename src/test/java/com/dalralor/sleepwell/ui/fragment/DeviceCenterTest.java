/*
 * Robolectric tests for the device centre fragments, hosted in a bare RxAppCompatActivity. They
 * cover the switch between not-bound and bound pages, the bind event, state restored after
 * recreation, the staggered divider decoration, the use guide, the treatment report and the device
 * parameters. setUp resets the backend and logs in a user; tests fill that user's device, report
 * and parameter fields before a fragment asks for them. show() adds a fragment to
 * android.R.id.content with commitNow, and child() reads the page a parent holds in its child
 * manager's R.id.content. tearDown moves the host to destroyed.
 */
package com.dalralor.sleepwell.ui.fragment;

import static com.dalralor.sleepwell.ui.activity.DetectionFlowTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.backend.SleepWellBackend;
import com.dalralor.sleepwell.backend.TestBackend;
import com.dalralor.sleepwell.base.ProductIntroFragment;
import com.dalralor.sleepwell.event.Event;
import com.dalralor.sleepwell.event.EventBus;
import com.dalralor.sleepwell.ui.activity.CustomScanActivity;
import com.dalralor.sleepwell.ui.activity.SleepWellWebviewActivity;
import com.dalralor.sleepwell.widget.ItemDecoration.CommonDividerDecoration;
import com.dalralor.sleepwell.widget.dialog.PermissionTipDialog;
import com.flyco.tablayout.CommonTabLayout;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeviceCenterTest {
    /** A plain host for the fragments, as an app screen would be. */
    public static class Host extends RxAppCompatActivity {
    }

    private Application app;
    private SleepWellBackend.User user;
    /**
     * Kept so tests can pause, stop, restart or recreate the host, and so tearDown can destroy it.
     */
    private ActivityController<Host> controller;
    private RxAppCompatActivity host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestBackend.start().reset();
        user = TestBackend.logIn(app);
        controller = Robolectric.buildActivity(Host.class).setup();
        host = controller.get();
    }

    @After
    public void tearDown() {
        // pause-stop-destroy expects a resumed host, which is why the test that stops it resumes
        // it again before finishing.
        controller.pause().stop().destroy();
    }

    private <F extends Fragment> F show(F fragment) {
        // commitNow makes the fragment's view exist when show returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** The centre asks for the bind status twice as it opens (initData, then onResume): waits until both answers are shown. */
    private DeviceCenterFragment showCentre() throws InterruptedException {
        // A one-element array lets the anonymous callback count; it is registered before the
        // centre is added so that the first child attachment is not missed.
        int[] answers = {0};
        host.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentAttached(FragmentManager manager, Fragment fragment, Context context) {
                // Recursive registration reports attachments in child managers too; only direct
                // children of the centre are counted, one per bind-status answer shown.
                answers[0] += fragment.getParentFragment() instanceof DeviceCenterFragment ? 1 : 0;
            }
        }, true);
        DeviceCenterFragment centre = show(DeviceCenterFragment.newInstance());
        waitUntil(() -> answers[0] == 2);
        return centre;
    }

    private static Fragment child(Fragment parent) {
        // R.id.content here is the app's id, not android.R.id.content.
        return parent.getChildFragmentManager().findFragmentById(R.id.content);
    }

    private void bindDevice(String spo2AndHr) {
        // A fresh device map each time; the next bind-status answer reflects it, which swaps the
        // centre to its info page.
        user.device = new HashMap<>();
        user.device.put("snNo", "SN20240102");
        user.device.put("buildingDate", "2024-01-02");
        // "1" shows the SpO2 and heart-rate row (checked in the four-tabs test); "0" hides it.
        user.device.put("isSpo2AndHr", spo2AndHr);
        Map<String, String> spo2 = new HashMap<>();
        spo2.put("value", "97%");
        spo2.put("date", "2024-03-01 07:00");
        Map<String, String> hr = new HashMap<>();
        hr.put("value", "62次/分");
        hr.put("date", "2024-03-01 07:01");
        user.device.put("spo2", spo2);
        user.device.put("hr", hr);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void notBoundCentreScansAndReloadsOnBindEvent() throws Exception {
        DeviceCenterFragment centre = showCentre();
        waitUntil(() -> child(centre) instanceof DeviceNotBindFragment);
        View scan = child(centre).getView().findViewById(R.id.lv_scan);

        // no camera yet: the tip dialog explains it, and a refusal is told
        scan.performClick();
        PermissionTipDialog dialog = (PermissionTipDialog) ShadowDialog.getLatestDialog();
        // The tip dialog explains the camera use before the system request is made.
        assertEquals("用于扫描二维码", text(dialog.getWindow().getDecorView(), R.id.tv_camera_explain));
        dialog.getWindow().getDecorView().findViewById(R.id.tv_camera_permission).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // A denial is answered with a toast mentioning permission.
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("权限"));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // With camera granted, scanning goes straight to the scanner with fromType 2.
        scan.performClick();
        ShadowActivity.IntentForResult next = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CustomScanActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(2, next.intent.getIntExtra("fromType", 0));

        // the scanned code binds the device on the server; the scan page then posts 10015
        bindDevice("0");
        // After the device is bound on the backend, the event makes the centre ask again and show
        // the info page.
        EventBus.getInstance().post(new Event<>(10015));
        waitUntil(() -> child(centre) instanceof DeviceInfoFragment);
        View info = child(centre).getView();
        assertEquals("SN号：SN20240102", text(info, R.id.tv_snNo));
        assertEquals("绑定日期：2024-01-02", text(info, R.id.tv_date));
        assertEquals(View.GONE, info.findViewById(R.id.lv_spo_hr).getVisibility());
    }

    @Test
    public void bindStatusArrivingWhileTheHostIsStoppedIsStillShown() throws Exception {
        DeviceCenterFragment centre = showCentre();
        waitUntil(() -> child(centre) instanceof DeviceNotBindFragment);
        // The host is stopped before the event arrives; the page swap must still happen while it
        // is stopped.
        controller.pause().stop();
        bindDevice("0");
        EventBus.getInstance().post(new Event<>(10015));
        waitUntil(() -> child(centre) instanceof DeviceInfoFragment);
        // Back to resumed, so tearDown's pause-stop-destroy runs from the state it expects.
        controller.restart().resume();
    }

    @Test
    public void infoTabsAreTakenUpAgainAfterRecreation() {
        show(DeviceInfoFragment.newInstance("SN20240102", "2024-01-02"));
        // After recreation the restored info fragment must hold exactly one tab page, and that
        // page must be visible: a second copy added on top would fail the count.
        controller.recreate();
        Fragment info = controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(1, info.getChildFragmentManager().getFragments().size());
        assertTrue(child(info).isVisible());
    }

    @Test
    public void staggeredItemsTakeTheOffsetsOfTheColumnTheyLandIn() {
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        list.addItemDecoration(new CommonDividerDecoration(host, 20, 30, "#EEEEEE"));
        // Item 0 is tall and fills the left column; items 1 and 2 are short, so item 2 lands under
        // item 1 in the right column.
        int[] heights = {300, 100, 100};
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(-1, heights[position]));
            }

            @Override
            public int getItemCount() {
                return heights.length;
            }
        });
        // A fixed 1000x2000 area gives two 500-pixel columns.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        // the third item goes under the short second one, in the right column
        RecyclerView.LayoutManager layout = list.getLayoutManager();
        assertEquals(layout.findViewByPosition(1).getLeft(), layout.findViewByPosition(2).getLeft());
        // A right edge of 970 means item 2 is inset 30 px from the right of its column, the same
        // as item 1 above it.
        assertEquals(970, layout.findViewByPosition(2).getRight());
    }

    @Test
    public void boundCentreShowsSpo2AndHrAndFourTabs() throws Exception {
        bindDevice("1");
        DeviceCenterFragment centre = showCentre();
        waitUntil(() -> child(centre) instanceof DeviceInfoFragment);
        Fragment info = child(centre);
        View root = info.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.lv_spo_hr).getVisibility());
        assertEquals("SN号：SN20240102", text(root, R.id.tv_snNo2));
        // These values come from the spo2 and hr maps set in bindDevice; the heart-rate date is
        // the hr entry's date.
        assertEquals("97%", text(root, R.id.tv_xy));
        assertEquals("2024-03-01 07:01", text(root, R.id.tv_xl_date));
        CommonTabLayout tabs = root.findViewById(R.id.tb);
        // Four tabs; the first page shown is the use guide, and the fourth tab's view opens
        // ProductIntroFragment.
        assertEquals(4, tabs.getTabCount());
        assertTrue(child(info) instanceof DeviceUseGuideFragment);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment intro = child(info);
        assertTrue(intro instanceof ProductIntroFragment);
        assertTrue(intro.isVisible());
    }

    @Test
    @Config(qualifiers = "w360dp-h1000dp")
    public void useGuideQuestionsServicePageAndVideoFollowTheCentre() throws Exception {
        bindDevice("0");
        DeviceCenterFragment centre = showCentre();
        // Waits for both the info page and its first tab page.
        waitUntil(() -> child(centre) instanceof DeviceInfoFragment && child(child(centre)) != null);
        View guide = child(child(centre)).getView();

        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView questions = guide.findViewById(R.id.recycle);
        // Four questions; a row's answer starts collapsed and opens on tap.
        assertEquals(4, questions.getAdapter().getItemCount());
        View row = questions.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.GONE, row.findViewById(R.id.tv_content).getVisibility());
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The row is looked up again after the click rather than reusing the old reference.
        row = questions.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_content).getVisibility());

        guide.findViewById(R.id.tv_service_center).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(SleepWellWebviewActivity.class.getName(), page.getComponent().getClassName());
        // The service centre opens the web page with the chat URL.
        assertTrue(page.getStringExtra("url").contains("robotService/chat"));

        StandardGSYVideoPlayer player = guide.findViewById(R.id.video_player);
        // The player's first child is the VideoView; hiding the centre must pause it, and showing
        // the centre must resume it, two fragment levels down.
        VideoView video = (VideoView) player.getChildAt(0);
        player.performClick();
        assertTrue(video.isPlaying());
        host.getSupportFragmentManager().beginTransaction().hide(centre).commitNow();
        assertFalse(video.isPlaying());
        host.getSupportFragmentManager().beginTransaction().show(centre).commitNow();
        assertTrue(video.isPlaying());
    }

    @Test
    public void treatReportFillsRingAndBarsAndOpensReportPage() throws Exception {
        Map<String, String> report = new HashMap<>();
        report.put("reportDate", "2024-03-01");
        report.put("totalScore", "86");
        report.put("totalDurationDesc", "6小时");
        report.put("ahiDesc", "中度");
        report.put("leakVolumeDesc", "偏高");
        report.put("totalDurationExceptionLevel", "6");
        report.put("ahiExceptionLevel", "20");
        // The three exception levels select the bar tints asserted below: tab_selectColor,
        // progressbar_yellow and progressbar_read.
        report.put("leakVolumeExceptionLevel", "70");
        user.treatReports.add(report);
        // the device's bind date: the latest report since then is shown
        TreatReportFragment fragment = show(TreatReportFragment.newInstance("2024-01-02"));
        View root = fragment.getView();
        waitUntil(() -> root.findViewById(R.id.lv_treat_report).getVisibility() == View.VISIBLE);
        assertEquals("86", text(root, R.id.tv_score));
        assertEquals("当前最新治疗报告 2024-03-01", text(root, R.id.tv_report));
        assertEquals("使用时长：6小时", text(root, R.id.tv_sysc));
        ProgressBar duration = root.findViewById(R.id.progressBar1);
        ProgressBar ahi = root.findViewById(R.id.progressBar2);
        ProgressBar leak = root.findViewById(R.id.progressBar3);
        // The duration bar reads 6 out of a maximum of 8.
        assertEquals(6, duration.getProgress());
        assertEquals(8, duration.getMax());
        assertEquals(color(R.color.tab_selectColor), duration.getProgressTintList().getDefaultColor());
        assertEquals(color(R.color.progressbar_yellow), ahi.getProgressTintList().getDefaultColor());
        assertEquals(color(R.color.progressbar_read), leak.getProgressTintList().getDefaultColor());

        root.findViewById(R.id.lv_check_report).performClick();
        waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(SleepWellWebviewActivity.class.getName(), page.getComponent().getClassName());
        // The report page URL carries the user id and the report date.
        assertTrue(page.getStringExtra("url").contains("h5/report?user=" + user.id + "&date=2024-03-01"));
    }

    @Test
    public void treatReportWithoutReportShowsEmptyPanel() throws Exception {
        View root = show(TreatReportFragment.newInstance("2024-03-01")).getView();
        // With no reports on the backend, the empty panel shows and the report panel stays hidden.
        waitUntil(() -> root.findViewById(R.id.lv_empty_report).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.lv_treat_report).getVisibility());
    }

    @Test
    public void parametersFillTheRowsOfTheTreatmentMode() throws Exception {
        bindDevice("0");
        user.deviceParameters.put("currentTreatmentMode", "AUTO CPAP");
        user.deviceParameters.put("treatmentPressure", "8cmH2O");
        user.deviceParameters.put("maximumPressure", "12cmH2O");
        user.deviceParameters.put("minimumPressure", "4cmH2O");
        View root = show(DeviceParameterFragment.newInstance()).getView();
        // In this mode the second row is labelled maximum pressure, and the third row is shown
        // while the fourth is hidden.
        waitUntil(() -> "AUTO CPAP".equals(text(root, R.id.tv_work_mode)));
        assertEquals("最大压力", text(root, R.id.tv_label2));
        assertEquals("12cmH2O", text(root, R.id.tv_value2));
        assertEquals(View.VISIBLE, root.findViewById(R.id.lv_info3).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.lv_info4).getVisibility());
    }

    private int color(int id) {
        // Resolves a colour resource so it can be compared with a tint list's default colour.
        return ContextCompat.getColor(app, id);
    }
}
