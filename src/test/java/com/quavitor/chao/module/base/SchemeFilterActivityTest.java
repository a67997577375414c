/*
 * Feeds ACTION_VIEW links to SchemeFilterActivity and inspects the intent it starts before
 * finishing. Links to fragment screens must be hosted by FragmentHostActivity, with path and query
 * values placed in the fragment's arguments. A literal route beats a template of the same host,
 * while extra segments and unknown hosts start nothing, and an unknown host shows a toast. A
 * reflective sweep checks that each public static String constant of MyRouterManager, apart from
 * one excluded by name, resolves to a screen.
 */
package com.quavitor.chao.module.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.quavitor.chao.TestServer;
import com.quavitor.chao.module.member.MyFollowedTopicActivity;
import com.quavitor.chao.module.tag.fragment.HashtagFragment;
import com.quavitor.chao.module.tag.fragment.TopicFragment;
import com.quavitor.chao.router.MyRouterManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

@RunWith(RobolectricTestRunner.class)
public class SchemeFilterActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /** The Intent that SchemeFilterActivity starts for a link, or null. */
    public static Intent handOn(String link) {
        SchemeFilterActivity filter = Robolectric.buildActivity(SchemeFilterActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        // The filter must finish whether or not it found a route; getNextStartedActivity then
        // returns null when nothing was started.
        assertTrue(filter.isFinishing());
        return shadowOf(filter).getNextStartedActivity();
    }

    private static Fragment hosted(String link) {
        Intent host = handOn(link);
        assertEquals(FragmentHostActivity.class.getName(), host.getComponent().getClassName());
        // The routed screen is taken as the first fragment the host added.
        return Robolectric.buildActivity(FragmentHostActivity.class, host).setup().get()
                .getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void pathParametersAndLiteralRoutesOfTheSameHost() {
        Fragment topic = hosted("chaofakeurl://topic/t2?from=push");
        assertTrue(topic instanceof TopicFragment);
        assertEquals("t2", topic.getArguments().getString("topic_id"));
        // Query parameters join the path value in the same arguments bundle.
        assertEquals("push", topic.getArguments().getString("from"));

        Fragment hashtag = hosted("chaofakeurl://hashtag/h1");
        assertTrue(hashtag instanceof HashtagFragment);
        assertEquals("h1", hashtag.getArguments().getString("hashtag_id"));

        // A literal route wins over the {topic_id} template beside it.
        assertEquals(MyFollowedTopicActivity.class.getName(),
                handOn("chaofakeurl://topic/followee").getComponent().getClassName());
        // A template needs its segment.
        assertNull(handOn("chaofakeurl://topic/t1/extra"));
    }

    @Test
    public void unknownLinkOnlyWarns() {
        assertNull(handOn("chaofakeurl://nowhere/at/all"));
        assertEquals("不知道跳哪啊~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyLinkTheRouterManagerBuildsHasARoute() throws Exception {
        for (Field field : MyRouterManager.class.getFields()) {
            // Skips instance fields, non-String fields and KEY_EXTERNAL.
            if (!Modifier.isStatic(field.getModifiers()) || field.getType() != String.class
                    || field.getName().equals("KEY_EXTERNAL")) {
                continue;
            }
            String link = (String) field.get(null);
            // The link itself is the failure message, so a failure names the constant with no
            // route.
            assertNotNull(link, handOn(link));
        }
    }
}
