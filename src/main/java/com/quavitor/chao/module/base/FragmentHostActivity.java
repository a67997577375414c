/*
 * Hosts a single fragment resolved by the router from the intent's data URI, inside a full-screen
 * FrameLayout created in code. The fragment's arguments are the intent extras merged with any
 * arguments the fragment already has, then with the URI's query parameters. On API 26, translucent
 * or floating themes are found by reflection; their orientation is reset before super.onCreate,
 * and later orientation requests are ignored. Touches outside a focused EditText hide the soft
 * keyboard.
 */
package com.quavitor.chao.module.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.chenenyu.router.Router;
import com.chenenyu.router.annotation.Route;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;

@Route("chaofakeurl://appowner.example/fragment_host")
public class FragmentHostActivity extends AppCompatActivity {

    private Fragment mFragment;

    /**
     * Reads the platform's internal Window style attributes for the current theme and passes them
     * to the hidden ActivityInfo check, both by reflection. Any reflection failure is printed and
     * reported as false, and the TypedArray is always recycled.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        TypedArray ta = null;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ta != null) {
                ta.recycle();
            }
        }
        return isTranslucentOrFloating;
    }

    /**
     * Sets the activity's own ActivityInfo orientation to unspecified by reflection, so the
     * orientation check made in super.onCreate does not see a fixed one; it returns false if the
     * field is missing or cannot be read.
     */
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Translucent or floating activities on API 26 must not request a fixed orientation
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            // Must run before super.onCreate, because it changes the info that super.onCreate
            // reads.
            fixOrientation();
        }
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarLightMode(this, true);
        // On API 26 with a translucent or floating theme, this request is dropped by the
        // setRequestedOrientation override.
        ScreenUtils.setPortrait(this);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // A generated id gives the container a unique id for the fragment transaction without a
        // layout file.
        int id = View.generateViewId();
        frameLayout.setId(id);
        setContentView(frameLayout);
        Uri uri = getIntent().getData();

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (uri == null) {
            uri = Uri.parse("");
        }
        Fragment fragment = getFragment(uri);
        if (fragment != null) {
            if (fragment.getArguments() != null) {
                // Fragment arguments overwrite extras with the same key, and parseParams then
                // overwrites both with query values.
                bundle.putAll(fragment.getArguments());
            }
            fragment.setArguments(parseParams(uri, bundle));
            getSupportFragmentManager().beginTransaction().add(id, fragment).hide(fragment).show(fragment)
                    .commitAllowingStateLoss();
        } else {
            // With no fragment for the URI, the host closes instead of showing an empty screen.
            finish();
        }
    }

    /**
     * On failure the exception is printed and the previously stored mFragment, initially null, is
     * returned.
     */
    public Fragment getFragment(Uri uri) {
        try {
            mFragment = (Fragment) Router.build(uri.toString()).getFragment(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mFragment;
    }

    /**
     * Adds each query parameter to the bundle: a name seen once becomes a String, and a repeated
     * name becomes a String array. For example, "?id=3&tag=a&tag=b" gives id="3" and
     * tag={"a","b"}.
     */
    protected Bundle parseParams(Uri uri, Bundle bundle) {
        if (uri == null) {
            uri = Uri.parse("");
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (uri.getQuery() != null) {
            Set<String> queryNames = uri.getQueryParameterNames();
            for (String name : queryNames) {
                List<String> values = uri.getQueryParameters(name);
                if (values.size() > 1) {
                    bundle.putStringArray(name, values.toArray(new String[0]));
                } else if (values.size() == 1) {
                    bundle.putString(name, values.get(0));
                }
            }
        }
        return bundle;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN, and the event is always passed on, so the tap still reaches
        // its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the touch point with the focused EditText's bounds in window coordinates.
     * Comparisons are strict, so a touch exactly on an edge counts as outside. For example, a
     * field at top 200 with height 120 spans y 200 to 320, and a touch at y=100 hides the
     * keyboard.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom);
        }
        return false;
    }

}
