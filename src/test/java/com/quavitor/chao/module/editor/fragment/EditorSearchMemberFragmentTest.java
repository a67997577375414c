/*
 * Robolectric tests of the member picker, opened by its route URI with the needDel flag the
 * compose screen passes. Before any search the list shows a title row and the logged-in account's
 * followees. Tapping a member posts an AddTopicEvent of type 1 on RxBus, carrying the needDel flag
 * it was opened with, and finishes the page. Searching finds members outside that list.
 */
package com.quavitor.chao.module.editor.fragment;

import static com.quavitor.chao.module.post.PostScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.model.MembersBean;
import com.quavitor.chao.module.editor.event.AddTopicEvent;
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
public class EditorSearchMemberFragmentTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /** Opened as the compose screen does (CreateEditFragment.toSearchMember); needDel after a typed '@'. */
    static EditorSearchMemberFragment open(boolean needDel) throws Exception {
        Bundle bundle = new Bundle();
        // needDel is true when the picker is opened by a typed '@'; it is sent back with the
        // chosen member.
        bundle.putBoolean("needDel", needDel);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(MyRouterManager.KEY_editor_search_member_fragment));
        intent.putExtras(bundle);
        return PostScreens.fragment(PostScreens.start(intent));
    }

    static List<?> rows(EditorSearchMemberFragment page) {
        // The rows mix a TitleBean header with MembersBean items, so callers cast by position.
        return ((BaseQuickAdapter<?, ?>) page.mRecyclerView.getAdapter()).getData();
    }

    static RecyclerView.ViewHolder row(EditorSearchMemberFragment page, int position) {
        // Scrolling then running a frame makes sure a view holder exists for the position before
        // it is tapped.
        page.mRecyclerView.scrollToPosition(position);
        PostScreens.frame();
        return page.mRecyclerView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void myFolloweesAreOfferedAndTheTappedOneIsMentioned() throws Exception {
        PostScreens.login("13800000004");
        List<AddTopicEvent> events = new ArrayList<>();
        RxBus.INSTANCE.toObservable(AddTopicEvent.class).subscribe(events::add);
        EditorSearchMemberFragment page = open(true);
        // Three rows: the header at 0, then two followees at 1 and 2.
        TestServer.waitFor(() -> rows(page).size() == 3);
        assertEquals("我关注的", ((TitleBean) rows(page).get(0)).getText());
        assertEquals("小潮", ((MembersBean) rows(page).get(1)).getName());
        assertEquals("Lily", ((MembersBean) rows(page).get(2)).getName());

        tap(row(page, 2).itemView);
        assertEquals(1, events.size());
        assertEquals("m3", events.get(0).getEditorTopic().id);
        assertEquals("Lily", events.get(0).getEditorTopic().name);
        assertEquals(1, events.get(0).getEditorTopic().type);
        // The flag comes back true because the page was opened with open(true).
        assertTrue(events.get(0).getNeedDel());
        assertTrue(page.getActivity().isFinishing());
    }

    @Test
    public void searchFindsMembersBeyondMyFollowees() throws Exception {
        PostScreens.login("13800000004");
        List<AddTopicEvent> events = new ArrayList<>();
        RxBus.INSTANCE.toObservable(AddTopicEvent.class).subscribe(events::add);
        EditorSearchMemberFragment page = open(false);
        // The default list is awaited first so the size of 1 awaited after typing comes from the
        // search.
        TestServer.waitFor(() -> rows(page).size() == 3);

        page.etSearch.setText("Momo");
        TestServer.waitFor(() -> rows(page).size() == 1);
        tap(row(page, 0).itemView);
        assertEquals("m5", events.get(0).getEditorTopic().id);
        // Opened with open(false), so the event's needDel is false.
        assertEquals(false, events.get(0).getNeedDel());
    }
}
