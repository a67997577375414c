/*
 * A generic list response that holds one page of items of type T together with its paging
 * information.
 */
package com.quavitor.chao.base.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BaseBeanList<T> extends BaseBean{
    @SerializedName("data")
    public List<T> data;

    @SerializedName("paging")
    public PagingBean paging;

}
