package com.quavitor.chao.module.editor.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.TagsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TagHistoryManagerTest {

    /** A tag as the server returns it each time it is chosen: a new object with the same id. */
    private static TagsBean tag(String id) {
        TagsBean tag = new TagsBean();
        tag.setId(id);
        tag.setTag_id(id);
        tag.setName("tag " + id);
        return tag;
    }

    private static List<String> ids(List<BaseBean> list) {
        List<String> out = new ArrayList<>();
        for (BaseBean bean : list) {
            out.add(((TagsBean) bean).getId());
        }
        return out;
    }

    @Test
    public void keepsTheFiveLatestTagsOnceEachAndClears() {
        TagHistoryManager history = new TagHistoryManager();
        history.clear();
        assertTrue(history.loadList().isEmpty());
        for (String id : new String[]{"a", "b", "c", "d", "e", "f"}) {
            history.save(tag(id));
        }
        assertEquals(java.util.Arrays.asList("f", "e", "d", "c", "b"), ids(new TagHistoryManager().loadList()));

        // Choosing a tag again moves it to the front instead of repeating it.
        history.save(tag("c"));
        assertEquals(java.util.Arrays.asList("c", "f", "e", "d", "b"), ids(new TagHistoryManager().loadList()));

        history.clear();
        assertTrue(new TagHistoryManager().loadList().isEmpty());
    }
}
