/*
 * Checks what the push receiver starts when a notification is tapped. tapPush broadcasts the
 * opened action to the app's own package, with an optional link and a message id. It then drains
 * the main looper so the receiver runs, and returns the next activity the application started, or
 * null if there was none. One test follows a topic link through the scheme filter and the fragment
 * host to the topic fragment. The other test checks an external link, and also checks a link that
 * is absent or empty.
 */
package com.quavitor.chao.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.quavitor.chao.TestServer;
import com.quavitor.chao.module.base.FragmentHostActivity;
import com.quavitor.chao.module.base.SchemeFilterActivity;
import com.quavitor.chao.module.tag.fragment.TopicFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MyPushReceiverTest {

    @BeforeClass
    public static void startServer() {
        // Runs once before any test, so that the server is available to the activities that the
        // pushes open.
        TestServer.get();
    }

    /** What the push service sends when its notification is tapped; the started Intent, if any. */
    private static Intent tapPush(String link) {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits delivery to the app's own receiver.
        Intent push = new Intent(MyPushReceiver.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName());
        // A null link leaves the extra out entirely, while an empty string still puts it in, so
        // the two cases are tested separately.
        if (link != null) {
            push.putExtra(MyPushReceiver.EXTRA_LINK, link);
        }
        push.putExtra("msg_id", "42");
        app.sendBroadcast(push);
        // Idling the looper lets the receiver handle the broadcast before the started activity is
        // read.
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void tappedPushOpensItsTopicThroughTheDeepLinkFilter() throws Exception {
        // The receiver turns the link into a VIEW intent carrying the link as its data, and copies
        // msg_id onto it.
        Intent view = tapPush("chaofakeurl://topic/t1");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("chaofakeurl://topic/t1", view.getDataString());
        assertEquals("42", view.getStringExtra("msg_id"));

        // The system hands the link to the activity whose intent filter takes it.
        view.setClassName(RuntimeEnvironment.getApplication(), SchemeFilterActivity.class.getName());
        SchemeFilterActivity filter = Robolectric.buildActivity(SchemeFilterActivity.class, view).setup().get();
        // The filter starts the host, and the host's first fragment must be a TopicFragment whose
        // topic_id is taken from the link's path.
        Intent host = shadowOf(filter).getNextStartedActivity();
        FragmentHostActivity page = Robolectric.buildActivity(FragmentHostActivity.class, host).setup().get();
        Fragment fragment = page.getSupportFragmentManager().getFragments().get(0);
        assertTrue(fragment instanceof TopicFragment);
        assertEquals("t1", fragment.getArguments().getString("topic_id"));
    }

    @Test
    public void externalLinkOpensOutsideAndNoLinkOpensNothing() {
        // The target sits URL-encoded in the link's query. The receiver decodes it into the data
        // of a VIEW intent and adds NEW_TASK, which Android requires when an activity is started
        // from a non-activity context.
        Intent web = tapPush("chaofakeurl://external?link=https%3A%2F%2Fwww.example.com%2Fnews%3Fid%3D1");
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.example.com/news?id=1", web.getDataString());
        assertTrue((web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Both a missing link and an empty link start nothing.
        assertNull(tapPush(null));
        assertNull(tapPush(""));
    }
}
