/*
 * Runs the shake-to-feedback path from end to end and provides two helpers that the feedback
 * editor test also uses. Accelerometer events reach the app through a shadow sensor while the
 * settings screen is alive. From there the confirm dialog caches a screenshot, the shot screen
 * opens the editor, and the editor posts to the test server. The request body is recovered from
 * the Http log tag, and the uploaded screenshot is fetched back to check that it is a PNG.
 */
package com.quavitor.chao.module.setting.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.common.LocationManager;
import com.quavitor.chao.module.post.PostScreens;
import com.quavitor.chao.module.setting.FeedbackEditActivity;
import com.quavitor.chao.module.setting.FeedbackShotActivity;
import com.quavitor.chao.module.setting.SettingActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShakeHelperTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /** Taps the title bar's right-hand text ("下一步", "提交"). */
    public static void tapTitle(Activity activity, String text) {
        // Searches only the direct children of the title bar.
        ViewGroup bar = activity.findViewById(R.id.titleBar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            // contentEquals compares text of any CharSequence type, so a styled label still
            // matches.
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                PostScreens.tap(child);
                return;
            }
        }
        // Fails the test rather than doing nothing when no label matches.
        throw new AssertionError("no " + text);
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The body of the feedback request, as the app's log interceptor wrote it, or null if none was sent. */
    public static JSONObject feedbackBody() throws Exception {
        // Returns the first matching line, so the earliest feedback body logged in the test is the
        // one returned.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Http")) {
            // Keeps only a JSON object line that holds the occurrence_info key; every other Http
            // line is skipped.
            if (item.msg.startsWith("{") && item.msg.contains("\"occurrence_info\"")) {
                return new JSONObject(item.msg);
            }
        }
        return null;
    }

    @Test
    public void shakeTakesAShotThatTheFeedbackSends() throws Exception {
        // The location is supplied through the system property that LocationManager reads.
        System.setProperty(LocationManager.PROPERTY_LOCATION, "39.9042,116.4074");
        PostScreens.login("13800000002");
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Adds an accelerometer to the shadow sensor manager, so listeners can register for it and
        // receive events.
        shadowOf(sensors).addSensor(accelerometer);
        // Settings is created and left running; the events below go to the listeners registered at
        // that point.
        Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup();

        // Three hard swings, each a little over 100 ms after the last.
        for (float x : new float[]{25, -25, 25}) {
            long last = System.currentTimeMillis();
            // Waits 110 ms of real time between events.
            TestServer.waitFor(() -> System.currentTimeMillis() - last >= 110);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{x, 0, SensorManager.STANDARD_GRAVITY}).build());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        PostScreens.tap(dialog.findViewById(R.id.btnConfirm));
        // Advances the main looper by 60 ms of shadow time, so any work posted with a delay by the
        // confirm tap runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        assertNotNull(CacheDiskStaticUtils.getBitmap(FeedbackShotActivity.KEY_BITMAP_FEEDBACK));

        Intent toShot = nextStarted();
        assertEquals(FeedbackShotActivity.class.getName(), toShot.getComponent().getClassName());
        FeedbackShotActivity shot = Robolectric.buildActivity(FeedbackShotActivity.class, toShot).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        assertNotNull(((ImageView) shot.findViewById(R.id.iv)).getDrawable());
        tapTitle(shot, "下一步");
        // Pressing next closes the shot screen.
        assertTrue(shot.isFinishing());

        Intent toEdit = nextStarted();
        assertEquals(FeedbackEditActivity.class.getName(), toEdit.getComponent().getClassName());
        FeedbackEditActivity edit = Robolectric.buildActivity(FeedbackEditActivity.class, toEdit).setup().get();
        // The editor opens with the cached shot visible.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.layoutIv).getVisibility());
        ((EditText) edit.findViewById(R.id.et)).setText("发布页的图片加载很慢");
        tapTitle(edit, "提交");
        TestServer.waitFor(edit::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());

        JSONObject body = feedbackBody();
        assertEquals("发布页的图片加载很慢", body.getString("description"));
        // The logged-in account is sent as the user data.
        assertEquals("m2", body.getJSONObject("user_data").getString("id"));
        // The coordinates come back exactly as set in the property, within 1e-9.
        assertEquals(39.9042, body.getJSONObject("occurrence_info").getDouble("latitude"), 1e-9);
        assertEquals(116.4074, body.getJSONObject("occurrence_info").getDouble("longitude"), 1e-9);
        // The screenshot went to the upload host, which serves it back as a PNG.
        String url = body.getJSONArray("snapshots").getJSONObject(0).getString("url");
        // The url is used as the failure message, so a mismatch shows it.
        assertTrue(url, url.startsWith(TestServer.get().url()) && url.endsWith(".png"));
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, conn.getResponseCode());
        try (InputStream in = conn.getInputStream()) {
            byte[] head = new byte[4];
            // A PNG file begins with the byte 0x89 followed by the ASCII letters PNG, so bytes 1
            // to 3 are compared.
            assertEquals(4, in.read(head));
            assertEquals("PNG", new String(head, 1, 3, "US-ASCII"));
        }
    }
}
