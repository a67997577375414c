package com.quavitor.chao.module.post;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.request.AuthReq;
import com.quavitor.chao.base.api.service.MemberService;
import com.quavitor.chao.module.account.LoginManager;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the post, comment and pin tests share: a seed member's phone login the way
 * LoginPhoneCodeActivity does it, opening a link the way the system and the router hand it on,
 * and a finger tap on a view.
 */
public final class PostScreens {

    private PostScreens() {
    }

    public static String login(String phone) throws Exception {
        // What an earlier test left in flight lands first: a guest's 401 would log this login out.
        TestServer.waitFor(() -> HttpManager.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        MemberService api = HttpManager.getInstance().createApi(MemberService.class);
        AuthReq req = new AuthReq();
        req.setArea_code("+86");
        req.setPhone_number(phone);
        api.verification_code(req).blockingFirst().close();
        req.setVerification_code(Integer.parseInt(TestServer.get().lastSmsCode(phone)));
        String memberId = new JSONObject(api.loginByPhone(req).blockingFirst().string()).getString("member_id");
        boolean[] done = {false};
        LoginManager.getInstance().login(memberId, new LoginManager.LoginActionCallback() {
            @Override
            public void onLogin() {
                done[0] = true;
            }

            @Override
            public void onUnlogin() {
            }
        });
        TestServer.waitFor(() -> done[0]);
        return memberId;
    }

    private static final Map<Activity, ActivityController<? extends Activity>> shown = new LinkedHashMap<>();
    private static Application shownIn;

    /**
     * Starts the activity the intent names or, for a link, the one whose filter takes it, and
     * follows the activities that finishing ones hand on to; returns the one that stays. The
     * activity it comes over is paused, as the system does.
     */
    public static Activity start(Intent intent) throws Exception {
        if (shownIn != RuntimeEnvironment.getApplication()) {
            shown.clear();
            shownIn = RuntimeEnvironment.getApplication();
        }
        for (Map.Entry<Activity, ActivityController<? extends Activity>> e : shown.entrySet()) {
            if (!e.getKey().isFinishing() && e.getKey().getWindow() != null) {
                e.getValue().pause();
            }
        }
        Activity activity = null;
        for (int hops = 0; intent != null && hops < 5; hops++) {
            String name;
            if (intent.getComponent() != null) {
                name = intent.getComponent().getClassName();
            } else {
                List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
                name = found.get(0).activityInfo.name;
            }
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
            activity = controller.get();
            shadowOf(Looper.getMainLooper()).idle();
            if (!activity.isFinishing()) {
                shown.put(activity, controller);
                return activity;
            }
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    /** Back on an activity once the one over it has finished: the system resumes it. */
    public static void resume(Activity activity) {
        shown.get(activity).resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Activity open(String uri) throws Exception {
        return start(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    /** The routed fragment of a FragmentHostActivity. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(Activity host) {
        return (T) ((FragmentActivity) host).getSupportFragmentManager().getFragments().get(0);
    }

    /** Lays the window out again, as the next frame would. */
    public static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** A finger down and up on the middle of the view, sent into its window. */
    public static void tap(View view) {
        press(view, 0.5f, 0.5f, 0);
    }

    /** A finger down and up at this fraction of the view's width (fx) and height (fy), sent into its window. */
    public static void tap(View view, float fx, float fy) {
        press(view, fx, fy, 0);
    }

    /** The view scrolled into the window, as a finger scrolls its screen, then tapped. */
    public static void scrollToAndTap(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        tap(view);
    }

    /** A finger held on the middle of the view past the long-press time, then lifted. */
    public static void longPress(View view) {
        press(view, 0.5f, 0.5f, 1000);
    }

    /** A finger down at (fx, fy) of the view, held while the main looper runs holdMillis, then up. */
    private static void press(View view, float fx, float fy, long holdMillis) {
        frame();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() * fx;
        float y = at[1] + view.getHeight() * fy;
        Rect shown = new Rect();
        if (!view.getGlobalVisibleRect(shown) || !shown.contains((int) x, (int) y)) {
            throw new AssertionError("Not on the window where a finger can reach it: " + view + " at " + x + "," + y);
        }
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        root.dispatchTouchEvent(e);
        e.recycle();
        View took = touchTarget(root);
        if (took != null && !related(took, view)) {
            e = MotionEvent.obtain(down, down, MotionEvent.ACTION_CANCEL, x, y, 0);
            root.dispatchTouchEvent(e);
            e.recycle();
            throw new AssertionError("A finger on " + view + " lands on " + took);
        }
        if (holdMillis > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        }
        e = MotionEvent.obtain(down, Math.max(down + 50, SystemClock.uptimeMillis()), MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(e);
        e.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The deepest view that took the finger down, following each group's first touch target. */
    private static View touchTarget(View root) {
        View took = null;
        try {
            Field first = ViewGroup.class.getDeclaredField("mFirstTouchTarget");
            first.setAccessible(true);
            View at = root;
            while (at instanceof ViewGroup) {
                Object target = first.get(at);
                if (target == null) {
                    break;
                }
                Field child = target.getClass().getDeclaredField("child");
                child.setAccessible(true);
                at = (View) child.get(target);
                took = at;
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return took;
    }

    private static boolean related(View a, View b) {
        for (View v = a; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == b) {
                return true;
            }
        }
        for (View v = b; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == a) {
                return true;
            }
        }
        return false;
    }

    /** The shown texts of each row of the list, row by row, scrolling each into view. */
    public static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            frame();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            out.add(holder == null ? "" : texts(holder.itemView));
        }
        return out;
    }

    /** The texts of the shown TextViews under the view, joined by "|". */
    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String t = texts(group.getChildAt(i));
                if (!t.isEmpty()) {
                    sb.append(sb.length() > 0 ? "|" : "").append(t);
                }
            }
        }
        return sb.toString();
    }
}
