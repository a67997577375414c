/*
 * Applies rows of the filter and effect panels to the edit screen's clip and checks that clip's
 * filter list afterwards. Each pick opens its panel from the main panel, lays out the list until
 * the row exists and clicks it; apply or cancel is then tapped and the main looper idled before
 * the filters are read. Only the filters counted by getFilterCount(true) are checked, by id and by
 * parameter.
 */
package com.zhihu.media.videoeditdemo.shootedit.edit.panels;

import static com.zhihu.media.videoeditdemo.shootedit.edit.VideoEditScreen.idle;
import static com.zhihu.media.videoeditdemo.shootedit.edit.VideoEditScreen.mainButton;
import static com.zhihu.media.videoeditdemo.shootedit.edit.VideoEditScreen.open;
import static com.zhihu.media.videoeditdemo.shootedit.edit.VideoEditScreen.panelView;
import static com.zhihu.media.videoeditdemo.shootedit.edit.VideoEditScreen.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.quavitor.chao.module.post.PostScreens;
import com.quavitor.chao.TestServer;
import com.zhihu.media.videoedit.ZveClip;
import com.zhihu.media.videoeditdemo.shootedit.R;
import com.zhihu.media.videoeditdemo.shootedit.edit.CHAOVideoEditActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterEditPanelTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    private static ZveClip clip(CHAOVideoEditActivity activity) {
        // Index 0: the filters under test are on the first clip of the main track.
        return activity.getTimeline().getMainTrack().getClipByIndex(0);
    }

    private static void pick(CHAOVideoEditActivity activity, int panel, int list, int position) throws Exception {
        PostScreens.tap(mainButton(activity, panel));
        RecyclerView rows = (RecyclerView) panelView(activity, list);
        // In the effect list the click goes to the row's name view; in the other lists it goes to
        // the row itself.
        if (panel == R.id.vw_effect) {
            row(rows, position).findViewById(R.id.tv_effect_name).performClick();
        } else {
            row(rows, position).performClick();
        }
    }

    private static void tap(CHAOVideoEditActivity activity, int button) {
        PostScreens.tap(panelView(activity, button));
        // Runs the work posted by the tap so the clip's filters are updated before they are read.
        idle();
    }

    @Test
    public void theShaderFilterReplacesTheLutAndTheOriginalRemovesIt() throws Exception {
        CHAOVideoEditActivity activity = open();
        pick(activity, R.id.vw_filter, R.id.rcv_filter_list, 1);
        // Row 1 is applied first so the next pick has a filter to replace.
        tap(activity, R.id.btn_apply);

        // 怀旧 is a fragment shader from the asset; it takes the LUT's place.
        pick(activity, R.id.vw_filter, R.id.rcv_filter_list, 4);
        tap(activity, R.id.btn_apply);
        // Picking row 4 after row 1 leaves one filter, not two.
        assertEquals(1, clip(activity).getFilterCount(true));
        assertEquals("fx_v_custom", clip(activity).getFilterByIndex(true, 0).getFilterId());
        assertTrue(clip(activity).getFilterByIndex(true, 0).getParamStringValue("name").endsWith("filters/sepia.glsl"));

        // A pick that is cancelled changes nothing; 原图 takes the filter off.
        pick(activity, R.id.vw_filter, R.id.rcv_filter_list, 2);
        tap(activity, R.id.btn_cancel);
        assertEquals("fx_v_custom", clip(activity).getFilterByIndex(true, 0).getFilterId());
        // The cancelled pick can be made again: the panel marks the filter of the clip, 怀旧.
        pick(activity, R.id.vw_filter, R.id.rcv_filter_list, 2);
        tap(activity, R.id.btn_apply);
        // Row 2, once applied, is a LUT filter, seen through its lookup_res_path parameter.
        assertTrue(clip(activity).getFilterByIndex(true, 0).getParamStringValue("lookup_res_path").endsWith("filters/lut_cool.png"));
        pick(activity, R.id.vw_filter, R.id.rcv_filter_list, 0);
        tap(activity, R.id.btn_apply);
        assertEquals(0, clip(activity).getFilterCount(true));
    }

    @Test
    public void aNewEffectReplacesTheLastOneAndLeavesTheFilter() throws Exception {
        CHAOVideoEditActivity activity = open();
        pick(activity, R.id.vw_filter, R.id.rcv_filter_list, 3);
        tap(activity, R.id.btn_apply);
        pick(activity, R.id.vw_effect, R.id.rcv_effect_list, 1);
        // A second effect, row 9, is picked in the same panel before apply.
        row((RecyclerView) panelView(activity, R.id.rcv_effect_list), 9).findViewById(R.id.tv_effect_name).performClick();
        tap(activity, R.id.btn_apply);

        // The LUT from row 3 stays first and only the last effect follows it, so the row 1 effect
        // was replaced.
        assertEquals(2, clip(activity).getFilterCount(true));
        assertEquals("fx_v_lut_2d", clip(activity).getFilterByIndex(true, 0).getFilterId());
        // 像素化 (id 22) animates its pixel width by key frames.
        assertEquals("fx_v_pixellate", clip(activity).getFilterByIndex(true, 1).getFilterId());
        assertEquals(3, clip(activity).getFilterByIndex(true, 1).getKeyFramesCount("width_of_pixel"));
    }
}
