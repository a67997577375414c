/*
 * Runs CreateService end to end against the test server. photo writes a real JPEG into the cache
 * and has EditorUtils make its cover. tag and span turn editor text into TopicBlockSpans.
 * runStartedService plays the Intent that CreateService.Companion.start queued. Each test
 * subscribes to PostEvent on RxBus before starting. It then waits for the events and checks the
 * stored post through serverPost. headerCounts records the Home list's publishing header coming
 * and going, and two tests also check the new post at the top of Home or the taps on a puzzle
 * cover.
 */
package com.quavitor.chao.module.editor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.EditorMediaBean;
import com.quavitor.chao.base.api.model.EditorTopicBean;
import com.quavitor.chao.base.api.model.FeedBean;
import com.quavitor.chao.base.api.model.LocalMediaBean;
import com.quavitor.chao.base.api.model.PostBean;
import com.quavitor.chao.base.api.service.PostService;
import com.quavitor.chao.common.EditorUtils;
import com.quavitor.chao.module.editor.event.PostEvent;
import com.quavitor.chao.module.editor.util.RxBus;
import com.quavitor.chao.module.editor.widget.TopicBlockSpan;
import com.quavitor.chao.module.main.MainActivity;
import com.quavitor.chao.module.post.PostScreens;
import com.quavitor.chao.module.viewer.ViewerActivity;
import com.quavitor.chao.module.viewer.ViewerManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;

@RunWith(RobolectricTestRunner.class)
public class CreateServiceTest {

    /**
     * Runs once before the tests of this class, since every publish here talks to TestServer.
     */
    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /** A picked photo as the picker hands it on: a JPEG file, with its square cover made by EditorUtils. */
    static LocalMediaBean photo(Context context, String name, int width, int height) throws Exception {
        File file = new File(context.getCacheDir(), name);
        // A solid red bitmap of the requested size is compressed to JPEG at quality 90, so the
        // file has the real dimensions the upload reports, for example 800 wide in the first test.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        LocalMediaBean item = new LocalMediaBean();
        // Both path fields name the file, and size is its length in bytes.
        item.rawFilePath = item.filePath = file.getAbsolutePath();
        item.size = file.length();
        ArrayList<LocalMediaBean> one = new ArrayList<>();
        one.add(item);
        // The callbacks are ignored; the check after the call needs coverPath to be filled in by
        // the time generateSingleCardCover returns.
        EditorUtils.generateSingleCardCover(context, one, new EditorUtils.GenerateCoverCallback() {
            @Override
            public void onSuccess(EditorMediaBean bean) {
            }

            @Override
            public void onFailed() {
            }
        });
        assertNotNull(item.coverPath);
        return item;
    }

    static EditorTopicBean tag(String id, String name, int type) {
        // id may be left null, as for the hashtag in the first test that does not exist yet.
        EditorTopicBean bean = new EditorTopicBean();
        bean.id = id;
        bean.name = name;
        bean.type = type;
        return bean;
    }

    static SpannableStringBuilder span(SpannableStringBuilder text, String shown, EditorTopicBean bean) {
        // The span covers exactly the appended text: start is the length before the append and end
        // the length after, so on "和 " (length 2) appending "@Lily" spans 2 to 7;
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the span.
        int start = text.length();
        text.append(shown);
        text.setSpan(new TopicBlockSpan(bean, Color.BLUE), start, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /** Starts the service the way the system does for the Intent that CreateService.start sent. */
    static void runStartedService() {
        // Takes the Intent queued by the start call and makes sure it targets CreateService.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CreateService.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records started services, so the service is built here with that Intent
        // and its create and startCommand (flags 0, startId 1) are run by hand.
        Robolectric.buildService(CreateService.class, intent).create().startCommand(0, 1);
    }

    /** The header count of the Home list after each time a header row came or went. */
    static List<Integer> headerCounts(BaseQuickAdapter adapter) {
        List<Integer> counts = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // Only changes at position 0 count: an insert there with one header means the
                // header appeared and is recorded as 1, and a removal there with none left is
                // recorded as 0, so a publish that shows and drops the header records [1, 0].
                if (positionStart == 0 && adapter.getHeaderLayoutCount() == 1) {
                    counts.add(1);
                }
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                if (positionStart == 0 && adapter.getHeaderLayoutCount() == 0) {
                    counts.add(0);
                }
            }
        });
        return counts;
    }

    public static PostBean serverPost(String id) {
        // Reads the stored post straight from the server, blocking for the first response; the
        // cast expects getPost to emit a PostBean.
        return (PostBean) HttpManager.getInstance().createApi(PostService.class).getPost(id).blockingFirst();
    }

    @Test
    public void aPhotoPostIsUploadedPublishedAndShownAtTheTopOfHome() throws Exception {
        PostScreens.login("13800000002");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = main.findViewById(R.id.mRecyclerView);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // The feed's first page must be in before the observer below is attached, so the initial
        // fill is not recorded as a header change.
        TestServer.waitFor(() -> adapter.getData().size() > 0);
        List<PostEvent> events = new ArrayList<>();
        Disposable watch = RxBus.INSTANCE.toObservable(PostEvent.class).subscribe(events::add);
        List<Integer> headers = headerCounts(adapter);

        LocalMediaBean photo = photo(main, "street.jpg", 800, 600);
        // Builds "和 @Lily 逛 #夜市 啦" with a member span (id m3, type 1) and a hashtag span of type 2
        // with no id.
        SpannableStringBuilder text = new SpannableStringBuilder("和 ");
        span(text, "@Lily", tag("m3", "Lily", 1));
        text.append(" 逛 ");
        span(text, "#夜市", tag(null, "夜市", 2));
        text.append(" 啦");
        ArrayList<LocalMediaBean> medias = new ArrayList<>();
        medias.add(photo);
        // Topic t1 and location l1 go with the post; the checks below find them on the stored
        // copy.
        CreateService.Companion.start(main, text, medias, "t1", "l1");
        runStartedService();

        // The publishing header first, then the new post at the top once GET /post/{id} says done.
        TestServer.waitFor(() -> !events.isEmpty());
        // The first event carries state 0.
        assertEquals(0, events.get(0).getState());
        // Waits for a second event, the header to be gone, and Home's row 0 to be the post that
        // the second event names.
        TestServer.waitFor(() -> events.size() > 1 && adapter.getHeaderLayoutCount() == 0
                && !adapter.getData().isEmpty() && ((FeedBean) adapter.getData().get(0)).getPost().getId()
                .equals(events.get(1).getRawPost().getId()));
        watch.dispose();
        assertEquals(1, events.get(1).getState());
        // Exactly one header appearance, then one removal.
        assertEquals(Arrays.asList(1, 0), headers);

        PostBean post = serverPost(events.get(1).getRawPost().getId());
        // The stored author is expected as m2 for this login, and the upload path below contains
        // that id.
        assertEquals("m2", post.getAuthor().getId());
        assertEquals(1, post.getType());
        assertEquals("t1", post.getTopic().getId());
        assertEquals("l1", post.getLocation().getId());
        assertEquals(1, post.getMedias().size());
        assertTrue(post.getMedias().get(0).getUrl().contains("/upload/image/m2/"));
        // The width 800 matches the bitmap made by photo.
        assertEquals(800, post.getMedias().get(0).getWidth());
        // The spans became tag markup: the member by its id, the new hashtag by the id POST /tag gave.
        assertTrue(post.getText(), post.getText().startsWith("和 #\u200b|m3|1|Lily\u200b 逛 #\u200b|h"));
        // The new hashtag's server id is not known in advance, so only its leading h and the
        // closing name part are pinned.
        assertTrue(post.getText(), post.getText().endsWith("|夜市\u200b 啦"));
    }

    @Test
    public void aPuzzleShowsOnHomeAsItsCoverAndATapOnABlockOpensThatPicture() throws Exception {
        PostScreens.login("13800000005");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = main.findViewById(R.id.mRecyclerView);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        TestServer.waitFor(() -> adapter.getData().size() > 0);
        List<PostEvent> events = new ArrayList<>();
        Disposable watch = RxBus.INSTANCE.toObservable(PostEvent.class).subscribe(events::add);
        EditorMediaBean puzzle = new EditorMediaBean();
        ArrayList<LocalMediaBean> photos = new ArrayList<>();
        // Three 300x300 photos form the puzzle, with layout3 and the first photo's cover as the
        // puzzle cover.
        for (String name : Arrays.asList("top.jpg", "left.jpg", "right.jpg")) photos.add(photo(main, name, 300, 300));
        puzzle.setLocalMediaBeans(photos);
        puzzle.setCover_layout_id("layout3");
        puzzle.setPuzzleCoverPath(photos.get(0).coverPath);
        // The EditorMediaBean form of start, with no text, topic or location.
        CreateService.Companion.start(main, null, puzzle, null, null);
        runStartedService();
        TestServer.waitFor(() -> events.size() > 1 && adapter.getHeaderLayoutCount() == 0
                && ((FeedBean) adapter.getData().get(0)).getPost().getId().equals(events.get(1).getRawPost().getId()));
        watch.dispose();

        // Runs pending main-looper work so row 0 is bound before its cover view is read.
        ShadowLooper.idleMainLooper();
        View cover = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivPuzzleCover);
        assertEquals(View.VISIBLE, cover.getVisibility());
        // layout3: one block across the top, two below; the finger lands on the lower-right one.
        PostScreens.tap(cover, 0.75f, 0.75f);
        // Advances the main looper by 300 ms so work the tap posted with a delay runs before the
        // started activity is checked.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(ViewerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Viewer index 2 is the third picture, right.jpg.
        assertEquals(2, ViewerManager.getInstance().getIndex());
    }

    @Test
    public void aVideoGoesThroughTheVodUploadAndSeveralPhotosKeepTheirPuzzleCover() throws Exception {
        PostScreens.login("13800000003");
        // No MainActivity here: only events and stored posts are checked, so the application
        // context is enough.
        Context context = RuntimeEnvironment.getApplication();
        List<PostEvent> events = new ArrayList<>();
        Disposable watch = RxBus.INSTANCE.toObservable(PostEvent.class).subscribe(events::add);

        File clip = new File(context.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[4096]);
        }
        // photo makes a 720x1280 frame with its cover, then the paths are pointed at the clip, so
        // coverPath still names the frame's cover.
        LocalMediaBean video = photo(context, "frame.jpg", 720, 1280);
        video.rawFilePath = video.filePath = clip.getAbsolutePath();
        video.isVideo = true;
        video.duration = 8000;
        ArrayList<LocalMediaBean> one = new ArrayList<>();
        one.add(video);
        CreateService.Companion.start(context, new SpannableStringBuilder("夜跑"), one, null, null);
        runStartedService();
        // Two events for this one post; the count runs on to four for the second post below.
        TestServer.waitFor(() -> events.size() == 2);
        assertEquals(1, events.get(1).getState());
        PostBean clipPost = serverPost(events.get(1).getRawPost().getId());
        // Expected type 2 for the post and 1 for its media; the clip goes to the video upload path
        // and the cover to the image path, both under m3.
        assertEquals(2, clipPost.getType());
        assertEquals(1, clipPost.getMedias().get(0).getType());
        assertTrue(clipPost.getMedias().get(0).getUrl().contains("/upload/video/m3/"));
        assertTrue(clipPost.getCover_media().getUrl().contains("/upload/image/m3/"));

        // Several photos: the puzzle flow, which posts the cover and its layout with the photos.
        EditorMediaBean puzzle = new EditorMediaBean();
        ArrayList<LocalMediaBean> photos = new ArrayList<>();
        photos.add(photo(context, "left.jpg", 300, 300));
        photos.add(photo(context, "right.jpg", 300, 300));
        puzzle.setLocalMediaBeans(photos);
        puzzle.setCover_layout_id("layout2");
        puzzle.setPuzzleCoverPath(photos.get(0).coverPath);
        // Topic t2 and no text, which the stored post returns as an empty string.
        CreateService.Companion.start(context, null, puzzle, "t2", null);
        runStartedService();
        TestServer.waitFor(() -> events.size() == 4);
        watch.dispose();
        assertEquals(1, events.get(3).getState());
        PostBean puzzlePost = serverPost(events.get(3).getRawPost().getId());
        assertEquals(2, puzzlePost.getMedias().size());
        // The puzzle's layout id is stored with the post.
        assertEquals("layout2", puzzlePost.getCover_layout_id());
        assertEquals("t2", puzzlePost.getTopic().getId());
        assertEquals("", puzzlePost.getText());
    }

    @Test
    public void aFailedUploadDropsTheHeaderWithAWarningAndAnEmptyListPostsNothing() throws Exception {
        PostScreens.login("13800000004");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = main.findViewById(R.id.mRecyclerView);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        TestServer.waitFor(() -> adapter.getData().size() > 0);
        List<PostEvent> events = new ArrayList<>();
        Disposable watch = RxBus.INSTANCE.toObservable(PostEvent.class).subscribe(events::add);
        List<Integer> headers = headerCounts(adapter);

        // The String form of start with an empty media list: the service runs but no event is
        // sent.
        CreateService.Companion.start(main, "空的", new ArrayList<>(), null, null);
        runStartedService();
        ShadowLooper.idleMainLooper();
        assertTrue(events.isEmpty());

        // The photo is gone before its upload.
        LocalMediaBean photo = photo(main, "gone.jpg", 200, 200);
        // The photo file is removed after the bean is built, so the upload has no file to read.
        new File(photo.filePath).delete();
        ArrayList<LocalMediaBean> medias = new ArrayList<>();
        medias.add(photo);
        CreateService.Companion.start(main, "丢了", medias, null, null);
        runStartedService();
        // Both the second event and the header's removal are needed before the checks.
        TestServer.waitFor(() -> events.size() == 2 && headers.size() == 2);
        watch.dispose();
        // The failed publish ends with state 2.
        assertEquals(2, events.get(1).getState());
        // The header still showed and then went away.
        assertEquals(Arrays.asList(1, 0), headers);
        assertEquals("发布失败", ShadowToast.getTextOfLatestToast());
        // The service no longer reports a post in progress after the failure.
        assertFalse(CreateService.Companion.isPosting());
    }
}
