/*
 * Robolectric test of the message center fragment, hosted in a bare DeviceCenterTest.Host with a
 * freshly reset backend and a logged-in user. The news helper seeds items into that user's list
 * before the fragment is added, so the first news/list request returns them. The test checks that
 * the system tab shows only the system item with its title, unread count and icon. It also checks
 * that tapping the item opens a web page for its link, that returning reloads the list, and that
 * the order tab can then be shown.
 */
package com.dalralor.sleepwell.ui.fragment;

import static com.dalralor.sleepwell.ui.activity.DetectionFlowTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.backend.SleepWellBackend;
import com.dalralor.sleepwell.backend.TestBackend;
import com.dalralor.sleepwell.ui.activity.SleepWellWebviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {
    private SleepWellBackend backend;
    private SleepWellBackend.User user;
    private ActivityController<DeviceCenterTest.Host> controller;
    private DeviceCenterTest.Host host;

    @Before
    public void setUp() throws Exception {
        // Reset before logIn, so the user created here is the only one and call counts start from
        // zero.
        backend = TestBackend.start();
        backend.reset();
        user = TestBackend.logIn(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(DeviceCenterTest.Host.class).setup();
        host = controller.get();
    }

    @After
    public void tearDown() {
        // Runs the host through to destroy so its fragments do not outlive the test.
        controller.pause().stop().destroy();
    }

    /**
     * Builds one news item. newMsg is derived from the name and iconUrl from the type, so two
     * calls with different types give distinct rows.
     */
    private void news(String type, String name, String linkUrl, int unread) {
        Map<String, Object> item = new HashMap<>();
        item.put("type", type);
        item.put("name", name);
        item.put("newMsg", name + "：有新消息");
        item.put("newMsgCreateTime", "2024-03-01");
        item.put("unreadCount", unread);
        item.put("iconUrl", "/icons/" + type + ".png");
        item.put("linkUrl", linkUrl);
        user.news.add(item);
    }

    @Test
    public void systemTabListsItsNewsAndALinkOpensAndReloadsOnReturn() throws Exception {
        // Type "2" with a link and two unread messages; the type "1" item has an empty link and no
        // unread.
        news("2", "系统通知", "/#/news/7", 2);
        news("1", "订单通知", "", 0);
        MessageFragment message = new MessageFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, message).commitNow();
        Fragment sys = message.getChildFragmentManager().findFragmentById(R.id.content);
        assertTrue(sys instanceof SysMessageFragment);
        RecyclerView list = sys.getView().findViewById(R.id.recycle);
        // Of the two seeded items, only one ends up in the system tab's list.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // The adapter count is set before layout, so idling lets the RecyclerView bind row 0
        // before its holder is read.
        shadowOf(Looper.getMainLooper()).idle();

        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("系统通知", ((TextView) row.findViewById(R.id.tv_message_title)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_un_read_count)).getText().toString());
        ImageView icon = row.findViewById(R.id.iv_news_type);
        // The row shows a bundled drawable rather than the item's iconUrl, so nothing here waits
        // for a network image.
        assertEquals(R.drawable.ic_jkgj, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // The count before the click lets the later wait prove that a new load happened on return.
        int loads = backend.calls("news/list");
        row.performClick();
        ShadowActivity.IntentForResult page = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(SleepWellWebviewActivity.class.getName(), page.intent.getComponent().getClassName());
        // The url extra is a host joined with the item's linkUrl "/#/news/7".
        assertEquals("https://service-host.example/#/news/7", page.intent.getStringExtra("url"));
        // Even a cancelled result with no data triggers a reload.
        shadowOf(host).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        waitUntil(() -> backend.calls("news/list") > loads);

        ViewGroup tabs = message.getView().findViewById(R.id.tb);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment order = message.getChildFragmentManager().findFragmentById(R.id.content);
        assertTrue(order instanceof OrderMessageFragment);
        assertEquals(2, ((RecyclerView) order.getView().findViewById(R.id.recycle)).getAdapter().getItemCount());
    }
}
