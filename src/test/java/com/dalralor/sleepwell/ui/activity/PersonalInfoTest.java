/*
 * Robolectric tests of the personal-info screen and its single-field editor, run against a test
 * backend that is reset before every test. Each screen is built with Robolectric and driven by
 * clicks, picker values or typed text. Results are checked in three places: the backend user's
 * profile map, the PreferenceCache and the text of the views. Results between screens are never
 * delivered on their own, so a test takes the started intent from the shadow activity, builds the
 * next screen from it and hands the result back with receiveResult. The avatar tests act as the
 * camera and the uCrop cropper by writing and decoding real JPEG files, and background saves are
 * awaited with waitUntil before anything is asserted.
 */
package com.dalralor.sleepwell.ui.activity;

import static com.dalralor.sleepwell.ui.activity.DetectionFlowTest.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.backend.SleepWellBackend;
import com.dalralor.sleepwell.backend.TestBackend;
import com.dalralor.sleepwell.event.CodeEvent;
import com.dalralor.sleepwell.event.EventBus;
import com.dalralor.sleepwell.utils.ImageHelper;
import com.dalralor.sleepwell.utils.PreferenceCache;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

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
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {
    private Application app;
    /**
     * Reset before every test, so a profile saved in one test never shows up in the next.
     */
    private SleepWellBackend backend;
    private SleepWellBackend.User user;
    private PreferenceCache cache;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = TestBackend.start();
        backend.reset();
        // Height is set on the backend before logging in, so the screen opens with one filled
        // field ("170cm") next to the placeholders of the empty ones.
        backend.user(SleepWellBackend.DEFAULT_PHONE).profile.put("height", "170");
        // The returned user's profile map is the one the backend updates, which is why later
        // asserts read saved values straight from user.profile.
        user = TestBackend.logIn(app);
        cache = PreferenceCache.getInstance(app);
    }

    /**
     * Reads the current text of a TextView, or a subclass such as EditText, by id; any other view
     * type throws ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Idling the main looper after the click runs whatever the click posted, such as showing a
     * dialog or starting an activity, before the test looks at it.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search from root for the first view of the given type. When text is non-null,
     * the view's text must also equal it; when text is null, any view of that type matches.
     * Returns null when nothing matches. A non-null text casts the candidate to TextView, so it
     * only suits TextView types such as Button.
     */
    private static View find(View root, Class<?> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Writes a 300×200 solid-colour JPEG into the app's cache directory. Because it is wider than
     * tall, the crop test can prove that the square output is smaller than the source.
     */
    private File image(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void showsTheProfileAndSavesTheSexChosenInThePicker() throws Exception {
        PersonalInfoActivity activity = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        assertEquals(SleepWellBackend.DEFAULT_PHONE, text(activity, R.id.tv_cellphone));
        assertEquals("待完善", text(activity, R.id.tv_nickName));
        assertEquals("待完善", text(activity, R.id.tv_sex));
        assertEquals("170cm", text(activity, R.id.tv_height));
        assertEquals("待完善", text(activity, R.id.tv_jw));

        click(activity, R.id.lv_sex);
        // The picker dialog's NumberPicker is set to 1 and its confirm button pressed. Index 1
        // becomes the stored code "2" and the label "女", one more than the index, just as index 0
        // gives "1" in the editor test.
        Dialog picker = ShadowDialog.getLatestDialog();
        View root = picker.getWindow().getDecorView();
        ((NumberPicker) find(root, NumberPicker.class, null)).setValue(1);
        find(root, Button.class, "确定").performClick();

        // The save completes asynchronously, so the test waits for the cache to change before
        // checking the backend and the label.
        waitUntil(() -> "2".equals(cache.getSex()));
        assertEquals("2", user.profile.get("sex"));
        assertEquals("女", text(activity, R.id.tv_sex));
    }

    @Test
    public void anEditedFieldIsSavedReloadedAndShown() throws Exception {
        PersonalInfoActivity activity = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        List<Integer> events = new ArrayList<>();
        // Codes posted on the EventBus during the edit are collected so the test can check that
        // the save announces 10006.
        EventBus.getInstance().subscribe(CodeEvent.class, e -> events.add(e.getCode()), Throwable::printStackTrace);

        click(activity, R.id.lv_jw);
        // The row opens the editor for a result rather than editing in place; the fromType extra
        // chooses the field the editor works on.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3008, started.requestCode);
        assertEquals(4, started.intent.getIntExtra("fromType", -1));

        // The editor is built from the very intent the screen sent, so it sees the same fromType
        // 4.
        UpdatePersonallnfoActivity update = Robolectric.buildActivity(UpdatePersonallnfoActivity.class, started.intent).setup().get();
        ((EditText) update.findViewById(R.id.et_personal_info)).setText("38");
        click(update, R.id.btn_commit);
        // Commit finishes the editor only after the backend save, hence the wait before checking
        // the result code.
        waitUntil(update::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        assertEquals("38", user.profile.get("jw"));
        assertEquals("38", cache.getJw());

        // The result is delivered with null data, so "38cm" proves the screen reloads the value
        // itself rather than reading it from the result.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals("38cm", text(activity, R.id.tv_jw));
        assertTrue(events.contains(10006));
    }

    @Test
    public void theSexEditorTakesTheSexFromItsPicker() throws Exception {
        // With fromType 1 the editor edits sex and opens its own picker dialog as soon as it is
        // set up.
        Intent intent = new Intent(app, UpdatePersonallnfoActivity.class).putExtra("fromType", 1);
        UpdatePersonallnfoActivity update = Robolectric.buildActivity(UpdatePersonallnfoActivity.class, intent).setup().get();
        assertEquals("修改性别", text(update, R.id.title));
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((NumberPicker) find(root, NumberPicker.class, null)).setValue(0);
        find(root, Button.class, "确定").performClick();
        // Picker index 0 shows "男" in the text field, and committing stores the code "1".
        assertEquals("男", text(update, R.id.et_personal_info));
        click(update, R.id.btn_commit);
        waitUntil(update::isFinishing);
        assertEquals("1", user.profile.get("sex"));
    }

    @Test
    public void theEditorRejectsEmptyAndOutOfRangeValues() {
        // Each row holds a fromType, the text entered and the expected toast. Empty text is
        // refused, and each numeric field has its own range: fromType 2 accepts 20 to 300, so 301
        // fails, and fromType 4 accepts 20 to 60, so 19 fails.
        String[][] cases = {
                {"0", "", "请先输入"},
                {"2", "301", "输入不符合规范，请控制在20—300之间"},
                {"3", "1", "输入不符合规范，请控制在2—300之间"},
                {"4", "19", "输入不符合规范，请控制在20—60之间"},
        };
        for (String[] c : cases) {
            Intent intent = new Intent(app, UpdatePersonallnfoActivity.class).putExtra("fromType", Integer.parseInt(c[0]));
            UpdatePersonallnfoActivity update = Robolectric.buildActivity(UpdatePersonallnfoActivity.class, intent).setup().get();
            ((EditText) update.findViewById(R.id.et_personal_info)).setText(c[1]);
            click(update, R.id.btn_commit);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            // A refused value keeps the editor open, and after all four cases the backend has
            // received no save request.
            assertFalse(update.isFinishing());
        }
        assertEquals(0, backend.calls("material/save"));

        // A nickname is capped at 10 characters, with its counter.
        UpdatePersonallnfoActivity nick = Robolectric.buildActivity(UpdatePersonallnfoActivity.class).setup().get();
        ((EditText) nick.findViewById(R.id.et_personal_info)).setText("一二三四五六七八九十十一");
        // Built without a fromType extra, the editor edits the nickname; the twelve characters
        // typed are cut to the first ten and the counter reads "10/10".
        assertEquals("一二三四五六七八九十", text(nick, R.id.et_personal_info));
        assertEquals("10/10", text(nick, R.id.tv_text_num));
    }

    @Test
    public void aPhotoFromTheCameraGoesToTheCropper() throws Exception {
        PersonalInfoActivity activity = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        // Tapping the avatar opens a chooser dialog, and choosing the camera dismisses it.
        click(activity, R.id.rv_update_user_head);
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.img_pick_photo).performClick();
        assertFalse(chooser.isShowing());

        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(3005, camera.requestCode);
        Uri target = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is given a FileProvider content URI to write into, not a file path.
        assertEquals("com.dalralor.sleepwell.fileprovider", target.getAuthority());

        // The camera app writes the picture where it was asked to.
        Files.copy(image("shot.jpg").toPath(), new File(ImageHelper.tempImagePath).toPath());
        // After a successful capture, the screen hands the temp file to uCrop as a plain file URI
        // under request code 3007.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(3007, crop.requestCode);
        assertEquals(Uri.fromFile(new File(ImageHelper.tempImagePath)), crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
    }

    @Test
    public void anAlbumPictureIsCroppedCompressedUploadedAndStored() throws Exception {
        PersonalInfoActivity activity = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        List<Integer> events = new ArrayList<>();
        EventBus.getInstance().subscribe(CodeEvent.class, e -> events.add(e.getCode()), Throwable::printStackTrace);
        click(activity, R.id.rv_update_user_head);
        ShadowDialog.getLatestDialog().findViewById(R.id.img_select_from_album).performClick();

        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        assertEquals(3006, album.requestCode);
        File picked = image("picked.jpg");
        // The picked file's URI comes back as the result's data, the way a gallery app returns it.
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3007, crop.requestCode);
        // uCrop loads the wide picture, and its crop button writes the square cut to the output it was given.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        // The crop menu only works once the image has loaded into the crop view, so the test waits
        // for its drawable first.
        waitUntil(() -> ((ImageView) cropper.findViewById(com.yalantis.ucrop.R.id.image_view_crop)).getDrawable() != null);
        shadowOf(cropper).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
        waitUntil(cropper::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Bitmap cropped = BitmapFactory.decodeFile(output.getPath());
        // A square narrower than the 300-pixel source shows that a real crop took place.
        assertEquals(cropped.getHeight(), cropped.getWidth());
        assertTrue(cropped.getWidth() < 300);
        // The cropper's own result intent carries the output URI back to the screen.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        // The upload and profile save run in the background. The wait ends when the cached photo
        // key is set and equals the profile's userPhoto.
        waitUntil(() -> !cache.getPhoto().isEmpty() && cache.getPhoto().equals(user.profile.get("userPhoto")));
        // The backend file stored under that key holds exactly the bytes of the cropped output.
        assertArrayEquals(Files.readAllBytes(new File(output.getPath()).toPath()), backend.file(cache.getPhoto()));
        assertTrue(events.contains(10006));

        // A failed crop is reported and nothing is uploaded.
        shadowOf(activity).receiveResult(crop.intent, UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, new Throwable("裁剪出错")));
        // The toast shows the message of the Throwable passed in UCrop.EXTRA_ERROR.
        assertEquals("裁剪出错", ShadowToast.getTextOfLatestToast());
    }
}
