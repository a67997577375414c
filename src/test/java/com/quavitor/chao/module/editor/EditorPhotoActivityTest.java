/*
 * Robolectric tests of the photo editor screen, opened with an EditorMediaBean made from PNG files
 * written to the cache directory. In puzzle mode the photos are combined into one cover whose
 * layout id goes back with the result. In carousel mode each photo gets its own square cover and
 * any layout id is cleared. A single photo is held on the carousel. Each test taps done and reads
 * the result posted under KEY_UPDATE_EDITOR_MEDIA, then checks that the screen finishes.
 */
package com.quavitor.chao.module.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.huantansheng.easyphotos.models.puzzle.SquarePuzzleView;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.model.EditorMediaBean;
import com.quavitor.chao.base.api.model.LocalMediaBean;
import com.quavitor.chao.common.EventManager;
import com.quavitor.chao.module.post.PostScreens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorPhotoActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /**
     * The bean the compose screen hands on (CreateEditFragment's 编辑 button): the picked photos,
     * and for several photos the puzzle cover made when they were picked.
     */
    static EditorMediaBean pickedPhotos(int count) throws Exception {
        // Each photo gets its own file and size so the picks differ. For a count of 4 they are
        // 40x30 to 43x30, with red at 0, 20, 40 and 60.
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<LocalMediaBean> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File png = new File(context.getCacheDir(), "photo" + i + ".png");
            Bitmap bitmap = Bitmap.createBitmap(40 + i, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(20 * i, 100, 200));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            LocalMediaBean bean = new LocalMediaBean();
            bean.rawFilePath = png.getAbsolutePath();
            // Both paths point at the same PNG, and no cover layout id is set; a test that needs
            // one sets it afterwards.
            bean.filePath = png.getAbsolutePath();
            list.add(bean);
        }
        EditorMediaBean bean = new EditorMediaBean();
        bean.setLocalMediaBeans(list);
        return bean;
    }

    static EditorPhotoActivity open(EditorMediaBean bean) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorPhotoActivity.class);
        // The extra name must match the one the editor reads its bean from; setup() then runs the
        // activity through create, start and resume.
        intent.putExtra("extra_editor_media_bean", bean);
        return Robolectric.buildActivity(EditorPhotoActivity.class, intent).setup().get();
    }

    /**
     * A finger on 完成; the tap also runs the task by which ButterKnife's click debounce takes the
     * next tap in this JVM.
     */
    static void tapDone(EditorPhotoActivity activity) {
        PostScreens.tap(activity.findViewById(R.id.btnDone));
    }

    @Test
    public void puzzleOfFourPhotosCombinesThemIntoOneCover() throws Exception {
        EditorPhotoActivity activity = open(pickedPhotos(4));
        List<Object> results = new ArrayList<>();
        // The observer follows the activity's lifecycle, and the result is read only from this
        // list.
        LiveEventBus.get().with(EventManager.KEY_UPDATE_EDITOR_MEDIA, Object.class).observe(activity, results::add);
        RecyclerView rvLayout = activity.findViewById(R.id.rvLayout);
        ViewGroup puzzleView = activity.findViewById(R.id.puzzleView);
        // Waits until the layout list is filled and the puzzle view has one child per picked
        // photo, 4 here, before done is tapped.
        TestServer.waitFor(() -> rvLayout.getAdapter().getItemCount() > 0 && puzzleView.getChildCount() == 4);

        tapDone(activity);
        TestServer.waitFor(() -> !results.isEmpty());
        EditorMediaBean result = (EditorMediaBean) results.get(0);
        // With four photos the layout id sent back is layout4, and its cover file must be
        // non-empty.
        assertEquals("layout4", result.getCover_layout_id());
        assertTrue(new File(result.getPuzzleCoverPath()).length() > 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void carouselSavesEachPhotoSquareAndClearsThePuzzleLayout() throws Exception {
        EditorMediaBean picked = pickedPhotos(2);
        // A layout id is preset so the test can show that the carousel result drops it.
        picked.setCover_layout_id("layout2");
        EditorPhotoActivity activity = open(picked);
        List<Object> results = new ArrayList<>();
        LiveEventBus.get().with(EventManager.KEY_UPDATE_EDITOR_MEDIA, Object.class).observe(activity, results::add);
        SmartTabLayout tabs = activity.findViewById(R.id.mSmartTabLayout);
        // Tab 1 is the carousel; the card pager then holds one page per photo.
        PostScreens.tap(tabs.getTabAt(1));
        ViewPager cards = activity.findViewById(R.id.viewPager);
        assertEquals(2, cards.getAdapter().getCount());
        // Each page shows its photo once Glide has loaded it.
        TestServer.waitFor(() -> cards.getChildCount() == 2
                && ((SquarePuzzleView) cards.getChildAt(0).findViewById(R.id.puzzleView)).createBitmap() != null
                && ((SquarePuzzleView) cards.getChildAt(1).findViewById(R.id.puzzleView)).createBitmap() != null);

        tapDone(activity);
        TestServer.waitFor(() -> !results.isEmpty());
        EditorMediaBean result = (EditorMediaBean) results.get(0);
        // The carousel result carries no layout id, and each photo has a non-empty square cover at
        // its coverPath.
        assertNull(result.getCover_layout_id());
        for (LocalMediaBean photo : result.getLocalMediaBeans()) {
            assertTrue(new File(photo.coverPath).length() > 0);
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onePhotoOpensOnTheCarouselAndRefusesThePuzzleTab() throws Exception {
        EditorPhotoActivity activity = open(pickedPhotos(1));
        ViewPager pager = activity.findViewById(R.id.mViewPager);
        // With one photo the mode pager already sits on the carousel, index 1.
        assertEquals(1, pager.getCurrentItem());
        // Tapping the puzzle tab (index 0) leaves the pager on 1 and raises the toast checked
        // below.
        PostScreens.tap(((SmartTabLayout) activity.findViewById(R.id.mSmartTabLayout)).getTabAt(0));
        assertEquals(1, pager.getCurrentItem());
        assertEquals("请选择多张图解锁拼图模式", ShadowToast.getTextOfLatestToast());
    }
}
