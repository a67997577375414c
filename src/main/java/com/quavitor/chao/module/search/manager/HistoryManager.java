/*
 * Keeps a short most-recent-first list of search strings in a two-level cache under the key in
 * mType. save rebuilds the whole list on each call, and loadList returns an empty list instead of
 * null when nothing is stored or reading fails.
 */
package com.quavitor.chao.module.search.manager;

import com.blankj.utilcode.util.CacheDoubleUtils;
import com.quavitor.chao.base.util.MyDoubleCacheUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HistoryManager {

    public static final String TYPE_SEARCH = "history_search";

    private String mType = TYPE_SEARCH;

    private final int MAX_SEARCH_COUNT = 9;
    private int mMaxCount = MAX_SEARCH_COUNT;

    /**
     * The new string goes first and every earlier copy of it is skipped. For example, saving b
     * over [a, b, c] gives [b, a, c]. Counting starts at 1 for the new entry, and the loop stops
     * when count reaches mMaxCount, so at most 9 entries are kept.
     */
    public void save(String str) {
        List<String> list = loadList();
        List<String> newList = new ArrayList<>();
        newList.add(str);
        int count = 1;
        for (String oldStr : list) {
            if (oldStr.equals(str)) {
                continue;
            } else {
                newList.add(oldStr);
                count++;
                if (count == mMaxCount) break;
            }
        }
        MyDoubleCacheUtil.put(mType, (Serializable) newList);
    }

    public void clear() {
        // Removes the entry through CacheDoubleUtils, under the same key that save and loadList
        // use.
        CacheDoubleUtils.getInstance().remove(mType);
    }

    @SuppressWarnings("unchecked")
    public List<String> loadList() {
        // Any failure while reading or casting the stored object is printed and treated the same
        // as an empty history.
        try {
            List<String> list = (List<String>) MyDoubleCacheUtil.get(mType);
            if (list != null) return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

}
