/*
 * Checks the sign-in dialog against TestBackend, a local backend that is started and reset before
 * each test. Signing in today must update the gold shown, reload the seven-day list, record the
 * day for the logged-in user and post events 10019 then 10020 on the default EventBus. A second
 * tap must not call the backend again. waitUntil, shared from DetectionFlowTest, polls while the
 * backend's replies arrive, and an EventBus subscription collects the codes posted in the
 * meantime.
 */
package com.dalralor.sleepwell.widget.dialog;

import static com.dalralor.sleepwell.ui.activity.DetectionFlowTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.backend.SleepWellBackend;
import com.dalralor.sleepwell.backend.TestBackend;
import com.dalralor.sleepwell.event.Event;
import com.dalralor.sleepwell.event.EventBus;
import com.dalralor.sleepwell.ui.activity.TestActivity;

import io.reactivex.disposables.Disposable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignDialogTest {
    private SleepWellBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        backend.reset();
    }

    @Test
    public void todaysSignInEarnsGoldRefreshesTheWeekAndCannotBeRepeated() throws Exception {
        SleepWellBackend.User user = TestBackend.logIn(RuntimeEnvironment.getApplication());
        // Converts Calendar's Sunday=1…Saturday=7 numbering to Monday=1…Sunday=7. Monday (2) gives
        // (2+5)%7+1 = 1, and Sunday (1) gives (1+5)%7+1 = 7.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        List<Integer> codes = new ArrayList<>();
        Disposable events = EventBus.getDefault().subscribe(Event.class, e -> codes.add(e.getCode()), Throwable::printStackTrace);
        TestActivity host = Robolectric.buildActivity(TestActivity.class).setup().get();
        SignDialog dialog = new SignDialog(host, "1", String.valueOf(today), "0", new ArrayList<>(), "0", 1);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        dialog.findViewById(R.id.tv_sign).performClick();
        // After the reset, the backend must leave the user with 30 gold after a day-7 sign-in and
        // 10 after any other day. The label text has to match exactly, prefix included.
        String gold = "我的金币：" + (today == 7 ? 30 : 10);
        waitUntil(() -> gold.equals(((TextView) dialog.findViewById(R.id.tv_my_jb)).getText().toString()));
        // Seven items in the list show that the week was fetched again after signing.
        waitUntil(() -> ((RecyclerView) dialog.findViewById(R.id.rv_sign_days)).getAdapter().getItemCount() == 7);
        assertTrue(user.signedDays.contains(today));
        // The order is checked too: 10019 must come before 10020, and no other event may be posted
        // during the sign-in.
        assertEquals(Arrays.asList(10019, 10020), codes);

        // Today is now signed, so a second tap must be turned away without a request. Idling
        // flushes anything the tap queued, and the backend's count of sign calls must still be 1.
        dialog.findViewById(R.id.tv_sign).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, backend.calls("sign"));
        // Disposed here because the subscription is on the shared default bus and would otherwise
        // keep adding to this list.
        events.dispose();
    }
}
