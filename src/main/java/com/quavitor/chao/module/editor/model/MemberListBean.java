package com.quavitor.chao.module.editor.model;

import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.MembersBean;

import java.util.List;

/**
 * Member row of the tag list: members shown in one horizontal list. A null or empty list shows
 * the empty row instead.
 */
public class MemberListBean extends BaseBean {

    private List<MembersBean> list;

    public MemberListBean() {
    }

    public MemberListBean(List<MembersBean> list) {
        this.list = list;
    }

    public List<MembersBean> getList() {
        return list;
    }

    public void setList(List<MembersBean> list) {
        this.list = list;
    }
}
