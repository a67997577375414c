package com.quavitor.chao.module.editor.model;

import com.quavitor.chao.base.api.model.BaseBean;

/**
 * "Join no topic" row of the topic search; choosing it clears the chosen topic. Only its type
 * matters.
 */
public class NonJoinTopicBean extends BaseBean {
}
