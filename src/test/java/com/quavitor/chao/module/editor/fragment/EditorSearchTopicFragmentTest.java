/*
 * Robolectric tests of the topic picker, opened by its route URI. Before any search the list holds
 * a no-topic row, a title row and then recommended topics. Tapping a topic posts an AddTopicEvent
 * of type 0 on RxBus and finishes the page, while tapping the no-topic row posts an event with a
 * null topic. A name that matches nothing gives one create row; its add button makes the topic,
 * which a later search finds under the same id.
 */
package com.quavitor.chao.module.editor.fragment;

import static com.quavitor.chao.module.post.PostScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.model.TopicBean;
import com.quavitor.chao.module.editor.event.AddTopicEvent;
import com.quavitor.chao.module.editor.model.CreateTopicBean;
import com.quavitor.chao.module.editor.model.NonJoinTopicBean;
import com.quavitor.chao.module.editor.model.TitleBean;
import com.quavitor.chao.module.editor.util.RxBus;
import com.quavitor.chao.module.post.PostScreens;
import com.quavitor.chao.router.MyRouterManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorSearchTopicFragmentTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /** Opened as the compose screen's topic chip does (CreateEditFragment.toSearchTopic). */
    static EditorSearchTopicFragment open() throws Exception {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(MyRouterManager.KEY_editor_search_topic_fragment));
        return PostScreens.fragment(PostScreens.start(intent));
    }

    static List<?> rows(EditorSearchTopicFragment page) {
        // The rows mix NonJoinTopicBean, TitleBean, TopicBean and CreateTopicBean items, so
        // callers check the type of each row.
        return ((BaseQuickAdapter<?, ?>) page.mRecyclerView.getAdapter()).getData();
    }

    static RecyclerView.ViewHolder row(EditorSearchTopicFragment page, int position) {
        // Scrolling then running a frame makes sure a view holder exists for the position before
        // it is tapped.
        page.mRecyclerView.scrollToPosition(position);
        PostScreens.frame();
        return page.mRecyclerView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void recommendedAndSearchedTopicsAreChosenForThePost() throws Exception {
        PostScreens.login("13800000002");
        List<AddTopicEvent> events = new ArrayList<>();
        RxBus.INSTANCE.toObservable(AddTopicEvent.class).subscribe(events::add);
        EditorSearchTopicFragment page = open();
        TestServer.waitFor(() -> rows(page).size() > 2);
        assertTrue(rows(page).get(0) instanceof NonJoinTopicBean);
        assertEquals("推荐话题", ((TitleBean) rows(page).get(1)).getText());
        assertTrue(rows(page).get(2) instanceof TopicBean);

        page.etSearch.setText("深夜");
        // The wait also checks the row type, so it ends only when the search result is in and not
        // while the default list is still shown.
        TestServer.waitFor(() -> rows(page).size() == 1 && rows(page).get(0) instanceof TopicBean);
        tap(row(page, 0).itemView);
        assertEquals(1, events.size());
        assertEquals("t3", events.get(0).getEditorTopic().id);
        assertEquals("深夜食堂", events.get(0).getEditorTopic().name);
        assertEquals(0, events.get(0).getEditorTopic().type);
        assertTrue(page.getActivity().isFinishing());
    }

    @Test
    public void noTopicClearsTheChoiceAndAnUnknownNameCreatesTheTopic() throws Exception {
        PostScreens.login("13800000003");
        List<AddTopicEvent> events = new ArrayList<>();
        RxBus.INSTANCE.toObservable(AddTopicEvent.class).subscribe(events::add);
        EditorSearchTopicFragment page = open();
        TestServer.waitFor(() -> rows(page).size() > 2);
        // Row 0 is the no-topic row, and its event carries a null topic, which clears the choice.
        tap(row(page, 0).itemView);
        assertEquals(1, events.size());
        assertNull(events.get(0).getEditorTopic());

        // Each open() starts a new page; the page tapped above has finished.
        EditorSearchTopicFragment again = open();
        TestServer.waitFor(() -> rows(again).size() > 2);
        again.etSearch.setText("雨天散步");
        TestServer.waitFor(() -> rows(again).size() == 1 && rows(again).get(0) instanceof CreateTopicBean);
        // The add button inside the create row is tapped, not the row itself.
        tap(row(again, 0).itemView.findViewById(R.id.tvAdd));
        // The topic is created through the server before the event is posted, so the test waits
        // for the second event.
        TestServer.waitFor(() -> events.size() == 2);
        assertEquals("雨天散步", events.get(1).getEditorTopic().name);
        assertEquals(0, events.get(1).getEditorTopic().type);
        assertTrue(again.getActivity().isFinishing());

        // The new topic is found by the next search.
        EditorSearchTopicFragment third = open();
        TestServer.waitFor(() -> rows(third).size() > 2);
        third.etSearch.setText("雨天");
        TestServer.waitFor(() -> rows(third).size() == 1 && rows(third).get(0) instanceof TopicBean);
        // Searching by a prefix of the new name finds one TopicBean whose id matches the id of the
        // created topic.
        assertEquals(events.get(1).getEditorTopic().id, ((TopicBean) rows(third).get(0)).getId());
    }
}
