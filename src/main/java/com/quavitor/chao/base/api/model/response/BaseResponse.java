/*
 * A generic reply envelope mapped by Gson, holding a status code, a message, paging data, a
 * payload of type T and an optional error. Each alternate name lets a differently named key fill
 * the same field. Marked deprecated, so any use draws compiler warnings.
 */
package com.quavitor.chao.base.api.model.response;

import com.google.gson.annotations.SerializedName;
import com.quavitor.chao.base.api.model.PagingBean;

import io.reactivex.annotations.Nullable;

/**
 * 所有响应Response自定义的基类
 */
@Deprecated
public class BaseResponse<T> {
    /**
     * 状态码
     */
    @SerializedName(value = "code", alternate = {"error_code"})
    public int code;
    /**
     * 消息
     */
    @SerializedName(value = "msg", alternate = {"message"})
    public String msg;
    /**
     * 分页信息
     */
    public PagingBean paging;
    /**
     * Response中所有通讯的数据体
     * 兼容Response中的所有字段名
     */
    @SerializedName(value = "data", alternate = {"ms", "attention"})
    public T data;

    @Nullable
    public ErrorBean error;
}
