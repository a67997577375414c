/*
 * Robolectric tests of the topic page, plus shared helpers that the hashtag and location tests
 * import. The helpers open a deep link through SchemeFilterActivity into FragmentHostActivity and
 * read a feed's adapter. They tap with the main looper drained, copy the share link from the
 * bottom sheet, and run "post here" from the media picker through the video editor to the compose
 * screen. They also publish through CreateService and read the result back. The tests cover header
 * fields, follow toggling checked against TopicService, the rank tab and top players of an event
 * topic, paging in the hot and newest tabs, and a guest being sent to login.
 */
package com.quavitor.chao.module.tag.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.MediaBean;
import com.quavitor.chao.base.api.model.PostBean;
import com.quavitor.chao.base.api.service.EditorApiService;
import com.quavitor.chao.base.api.service.TopicService;
import com.quavitor.chao.base.ui.BaseRecyclerViewFragment;
import com.quavitor.chao.module.account.LoginActivity;
import com.quavitor.chao.module.base.FragmentHostActivity;
import com.quavitor.chao.module.base.SchemeFilterActivity;
import com.quavitor.chao.module.editor.EditorVideoActivity;
import com.quavitor.chao.module.editor.event.PostEvent;
import com.quavitor.chao.module.editor.fragment.CreateEditFragment;
import com.quavitor.chao.module.editor.fragment.CreateEditFragmentTest;
import com.quavitor.chao.module.editor.service.CreateService;
import com.quavitor.chao.module.editor.service.CreateServiceTest;
import com.quavitor.chao.module.editor.util.RxBus;
import com.quavitor.chao.module.post.PostScreens;
import com.zhihu.media.videoeditdemo.shootedit.edit.VideoEditMedia;
import com.zhihu.media.videoeditdemo.shootedit.edit.VideoEditScreen;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TopicFragmentTest {

    @BeforeClass
    public static void startServer() {
        // Called once before the tests of this class, as in the hashtag and location tests; every
        // page below loads its data from TestServer.
        TestServer.get();
    }

    /** Opens a deep link as the system does: SchemeFilterActivity hands it on to the fragment host. */
    static FragmentHostActivity open(String uri) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // setup() takes the filter activity through create, start and resume. Its started intent
        // is then taken from the shadow and used to build the host the same way, so the host's
        // fragment is attached when this returns.
        SchemeFilterActivity filter = Robolectric.buildActivity(SchemeFilterActivity.class, link).setup().get();
        Intent host = shadowOf(filter).getNextStartedActivity();
        return Robolectric.buildActivity(FragmentHostActivity.class, host).setup().get();
    }

    static TopicFragment openTopic(String id) {
        return (TopicFragment) open("chaofakeurl://topic/" + id).getSupportFragmentManager().getFragments().get(0);
    }

    static BaseQuickAdapter list(Object page) {
        // Takes Object so callers can pass items of mFragments without casting. A fragment whose
        // mRecyclerView is still null throws NullPointerException here, which is why callers check
        // for null first inside their waits.
        return (BaseQuickAdapter) ((BaseRecyclerViewFragment) page).mRecyclerView.getAdapter();
    }

    /** A tap; ButterKnife takes the next one only after the main looper has run its re-enabling post. */
    static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The share button's sheet, its copy-link row tapped: returns what the clipboard holds. */
    static String copiedShareLink(View more) throws Exception {
        click(more);
        // The sheet appears after the click, so the wait holds until the newest dialog is a
        // BottomSheetDialog.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.rvTop);
        // The copy-link row is at position 4. Scrolling to it and idling briefly lets the list lay
        // it out; without this, findViewHolderForAdapterPosition can return null and the tap
        // throws.
        items.scrollToPosition(4);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        click(items.findViewHolderForAdapterPosition(4).itemView);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns the text of the first clip item; callers check only the ending path, such as
        // /topic/t2.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * "Post here" with a video picked: the video editor is done with it, and the compose screen it
     * hands on to opens.
     */
    static CreateEditFragment postHereWithAVideo(Fragment page) throws Exception {
        Activity activity = page.getActivity();
        // The edit button should open the EasyPhotos picker. Its intent is taken here and later
        // answered with the result the picker would return.
        click(page.getView().findViewById(R.id.ibEdit));
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(EasyPhotosActivity.class.getName(), picker.getComponent().getClassName());
        String path = VideoEditMedia.video(activity, "here.mp4", 8000);
        // The Photo wraps the generated clip's path and file uri with the video/mp4 type; the
        // editor intent checked below confirms the page treats it as a video.
        Photo video = new Photo("clip", Uri.fromFile(new File(path)), path, 0, 640, 360, 1000, 8000, "video/mp4");
        // receiveResult hands the result to the activity for the recorded picker intent.
        // putParcelableArrayListExtra needs an ArrayList, hence the copy of the singleton list.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra(EasyPhotosActivity.RESULT_PHOTOS, new ArrayList<>(Collections.singletonList(video))));
        // The editor may start after more work on the page, so the wait peeks without removing;
        // the next line then takes the intent.
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorVideoActivity.class.getName(), edit.getComponent().getClassName());
        // The cast fails if the screen that opens after the editor finishes does not host a
        // CreateEditFragment.
        return (CreateEditFragment) PostScreens.fragment(PostScreens.start(VideoEditScreen.done(edit)));
    }

    /** The compose screen sent, the post published: the post as GET /post/{id} reads it back. */
    static PostBean published(CreateEditFragment compose) throws Exception {
        List<PostEvent> events = new ArrayList<>();
        // Subscribing before the service starts ensures no PostEvent is missed.
        Disposable watch = RxBus.INSTANCE.toObservable(PostEvent.class).subscribe(events::add);
        // The intent comes from the compose fragment's send step; startCommand passes flags 0 and
        // start id 1.
        Robolectric.buildService(CreateService.class, CreateEditFragmentTest.sent(compose)).create().startCommand(0, 1);
        // Two events are awaited; only the second is read, because it carries the raw post with
        // the id the server gave it.
        TestServer.waitFor(() -> events.size() == 2);
        // Disposing stops this list from collecting events from later publishes.
        watch.dispose();
        return CreateServiceTest.serverPost(events.get(1).getRawPost().getId());
    }

    /**
     * Same read-back as in the hashtag test, through TopicService: 1 means followed and 0 means
     * not.
     */
    static int relation(String topicId) {
        return HttpManager.getInstance().createApi(TopicService.class).get(topicId).blockingFirst().getRelation();
    }

    @Test
    public void topicPageShowsTheTopicItsHotTabAndFollows() throws Exception {
        PostScreens.login("13800000003");
        TopicFragment page = openTopic("t1");
        TestServer.waitFor(() -> "今日穿搭".contentEquals(page.tvName.getText()));
        assertEquals("分享你今天的穿搭", page.tvDesc.getText().toString());
        assertEquals("小潮", page.tvTopicCreator.getText().toString());
        assertEquals(2, page.mViewPager.getAdapter().getCount());
        assertTrue(page.mFragments.get(0) instanceof TopicTrendFragment);
        // The hot tab of t1 holds three posts on this server; the first tab is shown at open, so
        // no setCurrentItem is needed.
        TestServer.waitFor(() -> list(page.mFragments.get(0)).getData().size() == 3);

        assertEquals("关注话题", page.btnEdit.getText().toString());
        click(page.btnEdit);
        TestServer.waitFor(() -> "关注中".contentEquals(page.btnEdit.getText()));
        assertEquals(1, relation("t1"));
        click(page.btnEdit);
        TestServer.waitFor(() -> "关注话题".contentEquals(page.btnEdit.getText()));
        assertEquals(0, relation("t1"));
    }

    @Test
    public void eventTopicLeadsWithTheRankTabAndShowsItsTopPlayers() throws Exception {
        TopicFragment page = openTopic("t4");
        // The tab count is awaited because an event topic has a third tab, with the rank tab
        // first.
        TestServer.waitFor(() -> page.mViewPager.getAdapter().getCount() == 3);
        assertEquals("活动排行", page.mViewPager.getAdapter().getPageTitle(0));
        assertTrue(page.mFragments.get(0) instanceof TopicRankFragment);
        TestServer.waitFor(() -> list(page.mFragments.get(0)).getData().size() == 2);
        // Besides the rank tab's list, the header has its own rank block whose recyclerView lists
        // the top players; here both hold two entries.
        assertEquals(View.VISIBLE, page.layoutRank.getVisibility());
        assertEquals(2, page.recyclerView.getAdapter().getItemCount());
        // The brief idle lays out the header rows so the first view holder exists; tapping it
        // starts member m2's profile link.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        click(page.recyclerView.findViewHolderForAdapterPosition(0).itemView);
        Intent player = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals("chaofakeurl://memberProfile?member_id=m2", player.getDataString());
    }

    @Test
    public void hotAndNewestTabsLoadTheirNextPages() throws Exception {
        PostScreens.login("13800000005");
        EditorApiService editor = HttpManager.getInstance().createApi(EditorApiService.class);
        // Eleven extra posts take t3 past one page: each tab first shows 10 posts, then loads the
        // rest for 13 in total, so t3 started with 2. Each response returned by the post call is
        // closed.
        for (int i = 0; i < 11; i++) {
            MediaBean media = new MediaBean();
            media.setType(0);
            media.setUrl("seed/media/md4.png");
            PostBean post = new PostBean();
            post.setType(1);
            post.setText("夜宵 " + i);
            post.setTopic_id("t3");
            post.setMedias(new ArrayList<>(Collections.singletonList(media)));
            editor.post(post).blockingFirst().close();
        }
        TopicFragment page = openTopic("t3");
        for (int tab = 0; tab < 2; tab++) {
            page.mViewPager.setCurrentItem(tab);
            BaseRecyclerViewFragment feed = (BaseRecyclerViewFragment) page.mFragments.get(tab);
            TestServer.waitFor(() -> feed.mRecyclerView != null && list(feed).getData().size() == 10);
            RecyclerView rv = feed.mRecyclerView;
            // The scroll to the last item is repeated on every check of the wait, so a scroll made
            // before the list could react is tried again until the count reaches 13.
            TestServer.waitFor(() -> {
                rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                return list(feed).getData().size() == 13;
            });
        }
    }

    @Test
    public void shareCopiesTheTopicLinkAndTheCreatorOpensTheMember() throws Exception {
        TopicFragment page = openTopic("t2");
        TestServer.waitFor(() -> "周末去哪儿".contentEquals(page.tvName.getText()));
        assertTrue(copiedShareLink(page.ibMore).endsWith("/topic/t2"));

        // Tapping the creator's name starts the profile link of m1, who is the creator of t2 here.
        click(page.tvTopicCreator);
        Intent profile = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals("chaofakeurl://memberProfile?member_id=m1", profile.getDataString());
    }

    @Test
    public void aVideoPostedHereKeepsTheTopic() throws Exception {
        PostScreens.login("13800000002");
        TopicFragment page = openTopic("t2");
        TestServer.waitFor(() -> "周末去哪儿".contentEquals(page.tvName.getText()));
        CreateEditFragment compose = postHereWithAVideo(page);
        assertEquals("周末去哪儿", ((TextView) compose.getView().findViewById(R.id.tvTopic)).getText().toString());
        PostBean post = published(compose);
        assertEquals(2, post.getType());
        assertEquals("t2", post.getTopic().getId());
    }

    @Test
    public void guestFollowOpensLoginAndKeepsTheLabel() throws Exception {
        // Setting isLogin to false in the SP_CHAO preferences makes the page treat the user as a
        // guest.
        SPUtils.getInstance("SP_CHAO").put("isLogin", false);
        TopicFragment page = openTopic("t1");
        TestServer.waitFor(() -> "关注话题".contentEquals(page.btnEdit.getText()));
        click(page.btnEdit);
        // Instead of a follow request, the login screen is expected; the label staying the same
        // shows nothing was followed.
        TestServer.waitFor(() -> shadowOf(page.getActivity()).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(page.getActivity()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("关注话题", page.btnEdit.getText().toString());
    }
}
