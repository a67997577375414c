package com.quavitor.chao.module.editor.model;

import com.quavitor.chao.base.api.model.BaseBean;

import java.util.List;

/**
 * History row of the tag list: the recently used tags, shown in one horizontal list.
 */
public class HistoryListBean extends BaseBean {

    private List<BaseBean> list;

    public HistoryListBean() {
    }

    public HistoryListBean(List<BaseBean> list) {
        this.list = list;
    }

    public List<BaseBean> getList() {
        return list;
    }

    public void setList(List<BaseBean> list) {
        this.list = list;
    }
}
