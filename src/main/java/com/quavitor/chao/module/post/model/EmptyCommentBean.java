/*
 * Declares a bean type that adds no fields or methods of its own to BaseBean.
 */
package com.quavitor.chao.module.post.model;

import com.quavitor.chao.base.api.model.BaseBean;

public class EmptyCommentBean extends BaseBean {
}
