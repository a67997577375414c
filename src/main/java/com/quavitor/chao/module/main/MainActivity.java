/*
 * Builds a three-page pager and a tab bar that stay in step: a page change marks the matching tab
 * view selected, a tab click either moves the pager or, on the current tab, posts that tab's
 * reclick key, and a KEY_SWITCH_TAB event moves the pager. TAB_IDS, RECLICK_KEYS and the fragment
 * list are all indexed by the same tab position, which is also the pager page index, so they must
 * keep one order. Each resume refreshes the red dot, and the first launch may open the login
 * screen.
 */
package com.quavitor.chao.module.main;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.SPUtils;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.RedDotBean;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.OtherService;
import com.quavitor.chao.common.EventManager;
import com.quavitor.chao.module.account.LoginActivity;
import com.quavitor.chao.module.account.LoginManager;
import com.quavitor.chao.module.base.BaseActivity;
import com.quavitor.chao.module.main.fragment.ExploreFragment;
import com.quavitor.chao.module.main.fragment.HomeFragment;
import com.quavitor.chao.module.main.fragment.MeFragment;
import com.quavitor.chao.module.member.adapter.BaseFragmentAdapter;
import com.quavitor.chao.widget.viewpager.NoScrollViewPager;

import io.reactivex.functions.Consumer;

import java.util.Arrays;
import java.util.List;

/**
 * The main screen: the Home, Explore and Me tabs. Tapping the selected tab again posts its
 * reclick event; "KEY_SWITCH_TAB" with a tab index switches the pager. The notification routes
 * (chaofakeurl://notification...) open it too; the red dot on the Me tab follows GET /red_dot.
 */
public class MainActivity extends BaseActivity {

    /**
     * Preference flag that offerLoginOnFirstLaunch reads and then sets, so its check runs only
     * once per install.
     */
    private static final String KEY_LAUNCHED = "KEY_LAUNCHED";
    /**
     * Reclick keys by tab position (0 Home, 1 Explore, 2 Me), in the same order as TAB_IDS and the
     * fragment list.
     */
    private static final String[] RECLICK_KEYS = {
            EventManager.KEY_RECLICK_HOME, EventManager.KEY_RECLICK_EXPLORE, EventManager.KEY_RECLICK_ME};
    private static final int[] TAB_IDS = {R.id.tabHome, R.id.tabExplore, R.id.tabMe};

    NoScrollViewPager viewpager;
    FrameLayout tab;

    public static void enterFrom(Activity from) {
        Intent intent = new Intent(from, MainActivity.class);
        // With CLEAR_TOP plus SINGLE_TOP, an existing MainActivity in the task is kept and
        // receives the intent, and the activities above it are finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        from.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        List<Fragment> fragments = Arrays.<Fragment>asList(
                HomeFragment.newInstance(), new ExploreFragment(), new MeFragment());
        viewpager.setAdapter(new BaseFragmentAdapter(getSupportFragmentManager(), fragments,
                new String[]{"首页", "发现", "我"}));
        // A limit equal to the page count (3) keeps every fragment alive off screen, so switching
        // tabs does not rebuild them.
        viewpager.setOffscreenPageLimit(fragments.size());
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        for (int i = 0; i < TAB_IDS.length; i++) {
            // Copied per iteration so each listener keeps its own tab position.
            final int index = i;
            tab.findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Me tab is a member's own page: a guest is offered the login instead
                    // (logging out leaves it for Explore).
                    if (index == 2 && !LoginManager.getInstance().checkLoginAction(null)) {
                        return;
                    }
                    // Setting the page without smooth scrolling still fires onPageSelected, which
                    // updates the tab selection.
                    if (viewpager.getCurrentItem() == index) {
                        EventManager.post(RECLICK_KEYS[index], index);
                    } else {
                        viewpager.setCurrentItem(index, false);
                    }
                }
            });
        }
        // ViewPager does not call onPageSelected for the initial page, so the first tab is marked
        // by hand.
        selectTab(0);
        EventManager.observe(this, EventManager.KEY_SWITCH_TAB, new Observer() {
            @Override
            public void onChanged(@Nullable Object index) {
                // The event value must be an Integer page index from 0 to 2; any other type fails
                // at this cast.
                viewpager.setCurrentItem((Integer) index, false);
            }
        });
        offerLoginOnFirstLaunch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, so the dot is refreshed after the user returns from another
        // screen.
        reqRedDot();
    }

    /**
     * GET /red_dot: the dot on the Me tab shows while new likes, follows, comments or broadcasts
     * are waiting.
     */
    private void reqRedDot() {
        HttpManager.getInstance().createApi(OtherService.class).red_dot()
                .compose(SchedulerProvider.getInstance().<RedDotBean>applySchedulers())
                .subscribe(new Consumer<RedDotBean>() {
                    @Override
                    public void accept(RedDotBean redDot) {
                        tab.findViewById(R.id.redDot).setVisibility(redDot.isNotiComing() ? View.VISIBLE : View.GONE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On failure the dot keeps whatever visibility it had.
                        throwable.printStackTrace();
                    }
                });
    }

    private void selectTab(int position) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            tab.findViewById(TAB_IDS[i]).setSelected(i == position);
        }
    }

    /**
     * The first launch of a guest opens the login screen in its first-launch mode (skip instead
     * of close).
     */
    private void offerLoginOnFirstLaunch() {
        SPUtils sp = SPUtils.getInstance();
        if (sp.getBoolean(KEY_LAUNCHED, false)) {
            return;
        }
        // The flag is saved before the login check, so a guest who skips the login screen is not
        // shown it again on later launches.
        sp.put(KEY_LAUNCHED, true);
        if (!LoginManager.getInstance().isLogin()) {
            LoginActivity.enterFrom(this, true);
        }
    }
}
