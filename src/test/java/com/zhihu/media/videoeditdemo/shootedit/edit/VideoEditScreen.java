package com.zhihu.media.videoeditdemo.shootedit.edit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.model.LocalMediaBean;
import com.quavitor.chao.module.editor.EditorVideoActivity;
import com.quavitor.chao.module.post.PostScreens;
import com.zhihu.media.videoeditdemo.shootedit.R;
import com.zhihu.media.videoeditdemo.shootedit.edit.panels.AbstractEditPanel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The edit screen opened the way the editor opens it for a picked 10 s video, and the views its
 * tests tap.
 */
public final class VideoEditScreen {

    private VideoEditScreen() {
    }

    public static CHAOVideoEditActivity open() throws Exception {
        return open(null, null);
    }

    public static CHAOVideoEditActivity open(EditorVideoActivity[] editorOut, ShadowActivity.IntentForResult[] requestOut)
            throws Exception {
        return open(10_000, editorOut, requestOut);
    }

    /** The edit screen as EditorVideoActivity starts it for a picked video, with its panels up. */
    public static CHAOVideoEditActivity open(long durationMs, EditorVideoActivity[] editorOut,
                                             ShadowActivity.IntentForResult[] requestOut) throws Exception {
        String video = VideoEditMedia.video(RuntimeEnvironment.getApplication(), "picked.mp4", durationMs);
        LocalMediaBean bean = new LocalMediaBean();
        bean.rawFilePath = video;
        bean.filePath = video;
        bean.isVideo = true;
        ArrayList<LocalMediaBean> data = new ArrayList<>();
        data.add(bean);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorVideoActivity.class);
        intent.putExtra("data", data);
        return open(intent, editorOut, requestOut);
    }

    /** The edit screen as EditorVideoActivity, started with this intent, starts it. */
    public static CHAOVideoEditActivity open(Intent intent, EditorVideoActivity[] editorOut,
                                             ShadowActivity.IntentForResult[] requestOut) throws Exception {
        EditorVideoActivity editor = Robolectric.buildActivity(EditorVideoActivity.class, intent).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(CHAOVideoEditActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(request.intent, shadowOf(editor).getNextStartedActivity());
        if (editorOut != null) {
            editorOut[0] = editor;
            requestOut[0] = request;
        }
        CHAOVideoEditActivity activity = Robolectric.buildActivity(CHAOVideoEditActivity.class, request.intent).setup().get();
        TestServer.waitFor(() -> activity.mMainPanel != null);
        waitForStrip(activity);
        return activity;
    }

    /**
     * EditorVideoActivity started with this intent, its edit screen done once the cover is saved:
     * returns what the editor hands on to.
     */
    public static Intent done(Intent intent) throws Exception {
        EditorVideoActivity[] editor = new EditorVideoActivity[1];
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        return done(open(intent, editor, request), editor[0], request[0]);
    }

    /**
     * 完成 tapped once the cover (the first frame, saved in the background) is there; the result
     * goes back to the editor: returns what the editor hands on to.
     */
    public static Intent done(CHAOVideoEditActivity activity, EditorVideoActivity editor,
                              ShadowActivity.IntentForResult request) throws Exception {
        Field cover = CHAOVideoEditActivity.class.getDeclaredField("mCoverPath");
        cover.setAccessible(true);
        TestServer.waitFor(() -> cover.get(activity) != null);
        PostScreens.tap(activity.findViewById(R.id.btn_done));
        TestServer.waitFor(activity::isFinishing);
        shadowOf(editor).receiveResult(request.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        idle();
        Intent next = shadowOf(editor).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits until the thumbnail strip shows one group per clip of the main track. */
    public static void waitForStrip(CHAOVideoEditActivity activity) throws Exception {
        idle();
        TestServer.waitFor(() -> activity.getTimelineView().getImageGroupList().size()
                == activity.getTimeline().getMainTrack().getClipCount());
    }

    /** The panel open over the main one, or null. */
    public static AbstractEditPanel currentPanel(CHAOVideoEditActivity activity) {
        return activity.mCurrentPanel;
    }

    public static View mainButton(CHAOVideoEditActivity activity, int id) {
        return activity.findViewById(R.id.main_panel_container).findViewById(id);
    }

    public static View panelView(CHAOVideoEditActivity activity, int id) {
        return activity.findViewById(R.id.vw_panel_container).findViewById(id);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View row(RecyclerView list, int position) throws Exception {
        TestServer.waitFor(() -> {
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 2000, 400);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

}
