/*
 * Robolectric tests of the onboarding questionnaire screens, each run alone against a freshly
 * reset test backend with a logged-in user. A screen is driven through its radio buttons, text
 * fields or RecyclerView rows. Its save is then awaited and checked in the backend user's profile
 * or questionnaire map and in PreferenceCache's secure strings. Screens that start the next step
 * do so for a result; the tests read that intent's extras and feed RESULT_OK back to show that
 * each step closes behind the next.
 */
package com.dalralor.sleepwell.ui.activity;

import static com.dalralor.sleepwell.ui.activity.DetectionFlowTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.backend.SleepWellBackend;
import com.dalralor.sleepwell.backend.TestBackend;
import com.dalralor.sleepwell.utils.PreferenceCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


/** The profile and questionnaire steps: sex/age, height/weight (BMI), symptoms, problems. */
@RunWith(RobolectricTestRunner.class)
public class ProfileStepsTest {
    private SleepWellBackend.User user;

    @Before
    public void setUp() throws Exception {
        TestBackend.start().reset();
        user = TestBackend.logIn(RuntimeEnvironment.getApplication());
    }

    /**
     * Taps the row at an adapter position. The looper is idled first so the list has laid out its
     * rows; otherwise findViewHolderForAdapterPosition returns null and the click throws.
     */
    private static void tap(Activity activity, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycle = activity.findViewById(R.id.recycle);
        recycle.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Reads a value the screens store through PreferenceCache's secure string API, by its cache
     * key.
     */
    private static String cache(String key) {
        return PreferenceCache.getInstance(RuntimeEnvironment.getApplication()).getSecureString(key);
    }

    @Test
    public void sexAndAgeGroupAreSavedAndBackIsBlockedUntilThen() throws Exception {
        BirthDayAndSexSelectorActivity activity = Robolectric.buildActivity(BirthDayAndSexSelectorActivity.class).setup().get();
        // Back is refused until the form is complete: it only shows a toast and leaves the screen
        // open.
        activity.onBackPressed();
        assertEquals("请先完善信息后点击完成", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((RadioButton) activity.findViewById(R.id.btn_girl)).setChecked(true);
        RadioGroup ages = activity.findViewById(R.id.group2);
        ((RadioButton) ages.getChildAt(1)).setChecked(true);
        // btn_girl maps to the sex code "2" and the second age button to "18-30岁", and both go to
        // the backend and to the cache.
        activity.findViewById(R.id.btn_nextStep).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("2", user.profile.get("sex"));
        assertEquals("18-30岁", user.profile.get("ageGroup"));
        assertEquals("2", cache("cache_inssex"));
        assertEquals("18-30岁", cache("cache_agegroup"));
    }

    @Test
    public void heightAndWeightGiveTheBmiThatIsSavedAndPassedToTheSymptomList() throws Exception {
        // The sex and birthday from the earlier step arrive as extras, and the sex is passed on to
        // the next step unchanged.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HeightAndWeightSelectorActivity.class)
                .putExtra("selectSex", "1").putExtra("birthday", "1990-01-01");
        HeightAndWeightSelectorActivity activity = Robolectric.buildActivity(HeightAndWeightSelectorActivity.class, start).setup().get();
        TextView bmi = activity.findViewById(R.id.tv_bmi);
        // Next stays disabled until both fields give a valid BMI.
        assertFalse(activity.findViewById(R.id.btn_nextStep).isEnabled());
        ((EditText) activity.findViewById(R.id.et_height)).setText("0");
        ((EditText) activity.findViewById(R.id.et_weight)).setText("70");
        // A zero height gives the error text instead of a BMI. Worked example: 70 kg at 175 cm is
        // 70 / 1.75² = 22.857…, shown to two places as 22.86.
        assertEquals("体重或者身高值异常", bmi.getText().toString());
        ((EditText) activity.findViewById(R.id.et_height)).setText("175");
        assertEquals("BMI：22.86", bmi.getText().toString());
        assertTrue(activity.findViewById(R.id.btn_nextStep).isEnabled());

        activity.findViewById(R.id.btn_nextStep).performClick();
        // Saving runs in the background and the next screen starts only afterwards, so the test
        // waits for the started intent.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SymptomListActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals("22.86", next.intent.getStringExtra("bmi"));
        assertEquals("1", next.intent.getStringExtra("selectSex"));
        // Height and BMI go to the backend profile, while the weight is checked in the cache.
        assertEquals("175", user.profile.get("height"));
        assertEquals("22.86", user.profile.get("bmi"));
        assertEquals("70", cache("cache_weight"));

        shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK, null);
        // When the symptom list returns OK this screen finishes too, so the steps close one after
        // another.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noneOfTheAboveExcludesTheOtherSymptomsAndTheChoiceIsSaved() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SymptomListActivity.class).putExtra("bmi", "22.86");
        SymptomListActivity activity = Robolectric.buildActivity(SymptomListActivity.class, start).setup().get();
        // Next with nothing chosen only shows a toast.
        activity.findViewById(R.id.btn_nextStep).performClick();
        assertEquals("请先选择是否有以下症状", ShadowToast.getTextOfLatestToast());

        // Each tap toggles a row, and some rows clear others; after this sequence exactly one
        // symptom remains chosen.
        tap(activity, 1);
        tap(activity, 2);
        tap(activity, 3);
        tap(activity, 3);
        tap(activity, 2);
        activity.findViewById(R.id.btn_nextStep).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SolveProblemActivity.class.getName(), next.intent.getComponent().getClassName());
        // The choice travels as a comma-terminated list, the same string in the extra, the
        // questionnaire and the cache.
        assertEquals("夜尿增多,", next.intent.getStringExtra("selectSymptom"));
        assertEquals("夜尿增多,", user.questionnaire.get("symptoms"));
        assertEquals("夜尿增多,", cache("cache_symptoms"));

        shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chosenProblemsAreSavedAndTheScreenReturnsOk() throws Exception {
        SolveProblemActivity activity = Robolectric.buildActivity(SolveProblemActivity.class).setup().get();
        // Two rows are chosen, so the saved string holds two problems, each followed by a comma.
        tap(activity, 0);
        tap(activity, 2);
        activity.findViewById(R.id.btn_commit).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("监测打呼噜问题,改善睡眠质量,", user.questionnaire.get("problems"));
        assertEquals("监测打呼噜问题,改善睡眠质量,", cache("cache_problems"));
    }
}
