package com.quavitor.chao.module.editor.fragment;

import static com.quavitor.chao.module.post.PostScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.LocationBean;
import com.quavitor.chao.base.api.model.MembersBean;
import com.quavitor.chao.base.api.model.TagsBean;
import com.quavitor.chao.common.LocationManager;
import com.quavitor.chao.module.editor.model.CreateTagBean;
import com.quavitor.chao.module.editor.model.HistoryListBean;
import com.quavitor.chao.module.editor.model.MemberListBean;
import com.quavitor.chao.module.editor.model.TitleBean;
import com.quavitor.chao.module.editor.util.RxBus;
import com.quavitor.chao.module.post.PostScreens;
import com.quavitor.chao.router.MyRouterManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTagFragmentTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /** Opens the tag search the way its route is opened: a link the router hands to the fragment host. */
    static SearchTagFragment open(TagsBean raw) throws Exception {
        Bundle extras = new Bundle();
        extras.putSerializable("beanEditor", raw);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(MyRouterManager.KEY_search_tag_fragment)).putExtras(extras);
        Activity host = PostScreens.start(link);
        return PostScreens.fragment(host);
    }

    @SuppressWarnings("unchecked")
    static List<BaseBean> rows(TagListFragment tab) {
        return ((BaseQuickAdapter<BaseBean, ?>) tab.mRecyclerView.getAdapter()).getData();
    }

    static RecyclerView.ViewHolder row(TagListFragment tab, int position) {
        tab.mRecyclerView.scrollToPosition(position);
        PostScreens.frame();
        return tab.mRecyclerView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void placeFoundInTheAllTabBecomesATagAtThePhotosSpot() throws Exception {
        System.setProperty(LocationManager.PROPERTY_LOCATION, "39.9,116.4");
        PostScreens.login("13800000002");
        List<TagsBean> tags = new ArrayList<>();
        RxBus.INSTANCE.toObservable(TagsBean.class).subscribe(tags::add);
        TagsBean raw = new TagsBean();
        raw.setAnchor_center(Arrays.asList(0.25f, 0.75f));
        SearchTagFragment page = open(raw);
        AllTagFragment all = (AllTagFragment) page.mFragments.get(0);

        // Before any search: the (empty) history and the places, nearest the location setting first.
        TestServer.waitFor(() -> rows(all).size() == 5);
        assertTrue(rows(all).get(0) instanceof HistoryListBean);
        assertEquals("地点", ((TitleBean) rows(all).get(1)).getText());
        assertEquals("三里屯太古里", ((LocationBean) rows(all).get(2)).getName());

        page.etSearch.setText("外滩");
        TestServer.waitFor(() -> rows(all).size() == 3 && rows(all).get(2) instanceof LocationBean);
        assertEquals("外滩", ((CreateTagBean) rows(all).get(0)).getText());
        assertEquals("外滩", ((LocationBean) rows(all).get(2)).getName());

        tap(row(all, 2).itemView);
        TestServer.waitFor(() -> !tags.isEmpty());
        TagsBean tag = tags.get(0);
        assertEquals("外滩", tag.getName());
        assertEquals(3, tag.getType());
        assertEquals(1, tag.getStyle());
        assertEquals(tag.getId(), tag.getTag_id());
        assertEquals(Arrays.asList(0.25f, 0.75f), tag.getAnchor_center());
        assertTrue(page.getActivity().isFinishing());
    }
}
