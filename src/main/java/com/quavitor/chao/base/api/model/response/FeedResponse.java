/*
 * A Gson-mapped reply for feed lists, holding a payload of type T, paging, a new-item count,
 * navigation tabs and an optional error. data is filled from a key named data, ms or attention.
 * Unlike BaseResponse, it has no code or msg fields.
 */
package com.quavitor.chao.base.api.model.response;

import com.google.gson.annotations.SerializedName;
import com.quavitor.chao.base.api.model.NavItemBean;
import com.quavitor.chao.base.api.model.PagingBean;

import io.reactivex.annotations.Nullable;

import java.util.List;

public class FeedResponse<T> {
    /**
     * 分页信息
     */
    @Nullable
    public PagingBean paging;
    /**
     * Response中所有通讯的数据体
     * 兼容Response中的所有字段名
     */
    @Nullable
    @SerializedName(value = "data", alternate = {"ms", "attention"})
    public T data;
    /**
     * 新条目个数
     */
    public int new_item_count;
    /**
     * tab
     */
    @Nullable
    public List<NavItemBean> nav_items;

    @Nullable
    public ErrorBean error;
}
