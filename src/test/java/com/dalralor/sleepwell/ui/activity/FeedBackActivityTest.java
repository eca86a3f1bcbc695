/*
 * Drives the feedback screen under Robolectric against a test backend with a logged-in user,
 * typing into its fields and clicking submit. Each test resets the backend and builds a fresh
 * activity. It then checks both the screen state (submit enabled, character counter, whether the
 * screen finishes) and what the backend stored in the user's feedback list. The first test follows
 * a successful submission; the second covers content that is cleared or only blanks.
 */
package com.dalralor.sleepwell.ui.activity;

import static com.dalralor.sleepwell.ui.activity.DetectionFlowTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.backend.SleepWellBackend;
import com.dalralor.sleepwell.backend.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;


@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
    private SleepWellBackend backend;
    private SleepWellBackend.User user;
    private FeedBackActivity activity;

    @Before
    public void setUp() throws Exception {
        // Reset follows start so feedback left by an earlier test cannot satisfy the index-0
        // lookup below.
        backend = TestBackend.start();
        backend.reset();
        // The user logs in before the activity is built, so the submission is recorded on this
        // user object, which the assertions read.
        user = TestBackend.logIn(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void feedbackIsSubmittedWithItsCategoryContentAndContact() throws Exception {
        // Submit starts disabled because the content field is empty.
        assertFalse(activity.findViewById(R.id.btn_commit).isEnabled());
        type(R.id.et_content, "夜里总醒");
        assertTrue(activity.findViewById(R.id.btn_commit).isEnabled());
        // The counter counts characters, so the four characters just typed give "4/200".
        assertEquals("4/200", ((TextView) activity.findViewById(R.id.tv_text_num)).getText().toString());
        ((RadioButton) activity.findViewById(R.id.radio_ui_style)).setChecked(true);
        type(R.id.et_contact_way, "a@b.c");

        activity.findViewById(R.id.btn_commit).performClick();
        // Submission runs asynchronously, so the test waits for the activity to finish itself
        // after a successful post before reading the backend.
        waitUntil(activity::isFinishing);
        Map<String, Object> sent = user.feedback.get(0);
        // With the radio_ui_style button checked, the tag sent must be "2".
        assertEquals("2", sent.get("tag"));
        assertEquals("夜里总醒", sent.get("content"));
        assertEquals("a@b.c", sent.get("contact"));
    }

    @Test
    public void clearedContentDisablesSubmitAndARejectedSubmitKeepsTheScreen() throws Exception {
        type(R.id.et_content, "x");
        // Typing and then clearing checks that the button is switched off again, not only switched
        // on.
        type(R.id.et_content, "");
        assertFalse(activity.findViewById(R.id.btn_commit).isEnabled());

        // Blank-only content still enables the button, so the rejection must come from the check
        // made at submit time.
        type(R.id.et_content, "   ");
        activity.findViewById(R.id.btn_commit).performClick();
        waitUntil(() -> "反馈内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // The rejected submit leaves no backend record, and the screen stays open.
        assertTrue(user.feedback.isEmpty());
    }
}
