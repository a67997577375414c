/*
 * Checks PhotoViewActivity from both sides: a logged-in member taps their avatar on the Me tab,
 * gets the full-size photo opened with the avatar's URL, and closes it with a tap; with no URL
 * extra, the activity finishes as soon as it is set up.
 */
package com.quavitor.chao.module.member;

import com.quavitor.chao.module.post.PostScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.module.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Test
    public void myAvatarTappedOpensFullSizeAndATapCloses() throws Exception {
        PostScreens.login("13800000002");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Drops whatever MainActivity started during setup, so the later peek sees only the start
        // caused by the avatar.
        shadowOf(main).getNextStartedActivity();
        main.findViewById(R.id.tabMe).performClick();
        // The test takes the main activity's third fragment as the Me page.
        View avatar = main.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.ivAvatar);
        // The avatar opens once the profile is there.
        TestServer.waitFor(() -> {
            // The click is repeated on every poll because it starts nothing until the profile has
            // loaded.
            avatar.performClick();
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("url").endsWith("/seed/avatar/m2.png"));

        PhotoViewActivity photo = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
        // Waits for the photo to load before the tap that should close the screen.
        TestServer.waitFor(() -> photo.ivPhotoView.getDrawable() != null);
        photo.ivPhotoView.performClick();
        assertTrue(photo.isFinishing());
    }

    @Test
    public void noAvatarUrlClosesAtOnce() {
        PhotoViewActivity photo = Robolectric.buildActivity(PhotoViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity.class)).setup().get();
        assertTrue(photo.isFinishing());
    }
}
