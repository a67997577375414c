/*
 * Keeps a short most-recent-first history of tag beans in the double cache under one key. save
 * reads the stored list, puts the new bean first, drops entries equal to it and trims the result
 * to the limit before writing it back. loadList returns an empty list when nothing is stored or
 * the read fails.
 */
package com.quavitor.chao.module.editor.manager;

import com.blankj.utilcode.util.CacheDoubleUtils;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.util.MyDoubleCacheUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TagHistoryManager {

    public static final String TYPE_EDITOR_TAG = "history_editor_tag";

    private final int MAX_SEARCH_TAG = 5;

    private int mMaxCount = MAX_SEARCH_TAG;

    /**
     * 缓存的Key
     */
    private String mType = TYPE_EDITOR_TAG;


    public TagHistoryManager() {

    }


    public void save(BaseBean bean) {
        List<BaseBean> historys = loadList();
        List<BaseBean> newHistorys = new ArrayList<>();
        newHistorys.add(bean);
        int count = 1;
        for (BaseBean historyBean : historys) {//跳过重复的记录，其余按原顺序保留，直到上限
            if (historyBean.equals(bean)) continue;
            newHistorys.add(historyBean);
            count++;
            // count starts at 1 for the new bean, so with mMaxCount 5 the loop stops after four
            // older entries and the list holds at most five.
            if (count == mMaxCount) break;
        }
        MyDoubleCacheUtil.put(mType, (Serializable) newHistorys);
    }


    public void clear() {
        CacheDoubleUtils.getInstance().remove(mType);
    }

    public List<BaseBean> loadList() {
        try {
            // A stored value that is not a List throws ClassCastException, which is caught below
            // and turns into an empty list.
            List<BaseBean> result = (List<BaseBean>) MyDoubleCacheUtil.get(mType);
            if (result != null) {
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
}
