package com.quavitor.chao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.quavitor.chao.common.EventManager;
import com.quavitor.chao.module.post.PostScreens;
import com.quavitor.chao.widget.button.WordImageButton;

import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start command (README): starts the app in Robolectric, its host here. Robolectric creates the
 * Application that the manifest names, against the local API server (TestServer); this launches
 * the manifest's launcher activity, or, given -Duri=chaofakeurl://..., the activity whose intent
 * filter takes that link, follows the activities that a finishing one hands on to or that one
 * starts over itself, saves a PNG of the screen that shows (-Dshot, default target/screen.png)
 * and prints the texts on it. Given -Dphone=138..., a seed member first logs in by that phone the
 * way the phone login does; given -Dtab=N, the main screen is switched to tab N as KEY_SWITCH_TAB
 * does it; given -Dtap=id,id..., a finger taps the views of those ids in turn, on the dialog or
 * screen that shows (scrolled to it first). Not a
 * test: `mvn test` leaves it out, `-Dtest=AppStart` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @BeforeClass
    public static void startServer() {
        System.out.println("Local API server: " + TestServer.get().url());
    }

    @Test
    public void start() throws Exception {
        String uri = System.getProperty("uri", "");
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = uri.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        if (!System.getProperty("phone", "").isEmpty()) {
            System.out.println("Logged in as " + PostScreens.login(System.getProperty("phone")));
        }
        Activity activity = follow(intent, pkg);
        if (activity == null) {
            return;
        }
        if (!System.getProperty("tab", "").isEmpty()) {
            EventManager.post(EventManager.KEY_SWITCH_TAB, Integer.parseInt(System.getProperty("tab")));
            Thread.sleep(1000);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        for (String id : System.getProperty("tap", "").split(",")) {
            if (id.isEmpty()) {
                continue;
            }
            int viewId = activity.getResources().getIdentifier(id, "id", pkg);
            View view = find(shownWindow(activity), viewId);
            // A row the list has not laid out yet: the list on the screen scrolled on until it shows.
            for (int i = 0; view == null && i < 50 && scrollOn(shownWindow(activity)); i++) {
                view = find(shownWindow(activity), viewId);
            }
            if (view == null) {
                System.out.println("No view " + id + " shows");
                break;
            }
            System.out.println("Tapping " + id);
            PostScreens.scrollToAndTap(view);
            Thread.sleep(1000);
            // The second passes on the main looper's clock too: the feeds take a tap as single
            // once no second one follows within 200 ms.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = follow(next, pkg);
            }
        }
        View root = shownWindow(activity);
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A first frame starts the fade-in of the pictures that came in; the shot is taken a second later, once it ran.
        root.draw(new Canvas(bitmap));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        bitmap.eraseColor(0);
        root.draw(new Canvas(bitmap));
        String shot = System.getProperty("shot", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + activity.getClass().getName() + " saved to " + shot);
        printTexts(root);
    }

    /** The window on top: a showing dialog's, else the activity's. */
    private static View shownWindow(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : activity.getWindow().getDecorView();
    }

    /**
     * Starts the activity the intent names or whose filter takes it, and follows the activities
     * that it hands on to or starts over itself; returns the one that shows.
     */
    private static Activity follow(Intent intent, String pkg) throws Exception {
        Activity activity = null;
        for (int hops = 0; intent != null && hops < 10; hops++) {
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(intent, 0);
            if (intent.getComponent() == null && found.isEmpty()) {
                System.out.println("No activity in the manifest takes " + intent);
                break;
            }
            String name = intent.getComponent() != null
                    ? intent.getComponent().getClassName() : found.get(0).activityInfo.name;
            intent.setClassName(pkg, name);
            System.out.println("Starting " + name);
            if (shown != null && !shown.get().isFinishing()) {
                shown.pause();
            }
            shown = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
            Thread.sleep(1000);
            ShadowLooper.idleMainLooper();
            activity = shown.get();
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && !activity.isFinishing()) {
                System.out.println("It also started " + intent + " over it");
            }
        }
        return activity;
    }

    private static ActivityController<? extends Activity> shown;

    /** The first view of this id that shows (not one in a hidden tab), or null. */
    private static View find(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Scrolls the first list on the screen that can go on by its height, as a finger does; false if none can. */
    private static boolean scrollOn(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return false;
        }
        if (view instanceof RecyclerView && view.canScrollVertically(1)) {
            view.scrollBy(0, view.getHeight());
            ShadowLooper.idleMainLooper();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (scrollOn(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof WordImageButton) {
            System.out.println("  word: " + ((WordImageButton) view).getWord());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
