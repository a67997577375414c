/*
 * Tests the profile editor, which is reached from the main screen's Me tab after logging in as a
 * seeded member through PostScreens.login. One test changes name, headline, gender, birthday,
 * avatar and background, then reads the profile back from the server through MemberService and
 * from LoginManager. The others check that the server refuses an empty name while the editor stays
 * open, and that an image 80 pixels wide is rejected before any upload. Choices in dialogs are
 * clicked on the latest shown dialog, and the main looper is idled so their callbacks run before
 * the assertions.
 */
package com.quavitor.chao.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.ProfileBean;
import com.quavitor.chao.base.api.service.MemberService;
import com.quavitor.chao.module.main.MainActivity;
import com.quavitor.chao.module.post.PostScreens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /** The Me tab's edit button opens the editor. */
    private static ProfileActivity openEditor() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.tabMe).performClick();
        main.findViewById(R.id.btnEdit).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Opening the Me tab may start other activities first, so started intents are drained
        // until the editor's; if none is the editor, intent turns null and getComponent throws.
        while (!ProfileActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(main).getNextStartedActivity();
        }
        return Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
    }

    private static ProfileBean serverProfile() {
        // blockingFirst waits on the calling thread for the first emission, so this is the
        // server's stored profile, not the editor's copy.
        return HttpManager.getInstance().createApi(MemberService.class).profile().blockingFirst();
    }

    /** Picks a picture of the given size from the gallery for the avatar. */
    private static void pickAvatar(ProfileActivity editor, int width, int height) throws Exception {
        // Storage permissions are granted before the tap, whose picker intent is read right after
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PostScreens.tap(editor.ivAvatar);
        Intent pick = shadowOf(editor).getNextStartedActivity();
        File png = new File(editor.getCacheDir(), "picked.png");
        // A solid-colour bitmap of the requested size is saved as PNG: 300x200 passes the size
        // check and 80x300 does not.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the file's URI as the picker's OK result, as if the user had chosen that image.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    private static void chooseMenuItem(int index) {
        // Clicks the item at this index in the most recent AlertDialog, then idles so its callback
        // updates the editor's views.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void editNameHeadlineGenderBirthdayAvatarAndBackground() throws Exception {
        PostScreens.login("13800000004");
        ProfileActivity editor = openEditor();
        assertEquals("吃货老王", editor.etName.getText().toString());

        editor.etName.setText("老王");
        editor.etDes.setText("还是只吃好吃的");
        PostScreens.tap(editor.tvGenderInput);
        // Item 1 of the gender menu displays as 女 and is saved as gender 2.
        chooseMenuItem(1);
        assertEquals("女", editor.tvGenderInput.getText().toString());
        PostScreens.tap(editor.tvBirthInput);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is May and the field reads 1990-05-20.
        picker.getDatePicker().updateDate(1990, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1990-05-20", editor.tvBirthInput.getText().toString());

        // The avatar is uploaded with the token's path, then saved at once.
        pickAvatar(editor, 300, 200);
        // The avatar URL must contain this member's upload path; polling covers both the upload
        // and the immediate save.
        TestServer.waitFor(() -> editor.mProfile.getAvatar_url().contains("/upload/image/m4/"));
        // The avatar is already saved on the server before btnSave is pressed.
        assertEquals(editor.mProfile.getAvatar_url(), serverProfile().getAvatar_url());

        // A random background from the server's list, saved with the rest.
        PostScreens.tap(editor.btnBg);
        // Item 1 asks for a random background; its URL is only checked for the server's seed path
        // after saving.
        chooseMenuItem(1);
        PostScreens.tap(editor.btnSave);
        // The editor finishes after a successful save, so this waits for the server's reply.
        TestServer.waitFor(editor::isFinishing);
        ProfileBean saved = serverProfile();
        assertEquals("老王", saved.getName());
        assertEquals("还是只吃好吃的", saved.getHeadline());
        assertEquals(2, saved.getGender());
        assertEquals("1990-05-20", saved.getDisplayBirthday());
        assertTrue(saved.getBackground_url().contains("/seed/bg/"));
        // Saving also updates the profile LoginManager holds locally.
        assertEquals("老王", LoginManager.getInstance().getProfile().getName());
    }

    @Test
    public void anEmptyNameIsRefusedAndTheEditorStays() throws Exception {
        PostScreens.login("13800000003");
        ProfileActivity editor = openEditor();
        editor.etName.setText("");
        PostScreens.tap(editor.btnSave);
        // Opening the Me tab can show a toast starting with the followers text; the wait skips
        // past it to the save's own toast.
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && !ShadowToast.getTextOfLatestToast().startsWith("你的关注者"));
        assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // The server still holds the member's original name.
        assertEquals("Lily", serverProfile().getName());
    }

    @Test
    public void aPictureUnder100PixelsIsRefusedBeforeUpload() throws Exception {
        PostScreens.login("13800000005");
        ProfileActivity editor = openEditor();
        String before = serverProfile().getAvatar_url();
        pickAvatar(editor, 80, 300);
        TestServer.waitFor(() -> "图片的尺寸不能小于100x100".equals(ShadowToast.getTextOfLatestToast()));
        // An unchanged avatar URL shows that nothing was uploaded.
        assertEquals(before, serverProfile().getAvatar_url());
    }
}
