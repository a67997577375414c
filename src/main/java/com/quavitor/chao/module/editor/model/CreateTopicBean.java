package com.quavitor.chao.module.editor.model;

import com.quavitor.chao.base.api.model.BaseBean;

/**
 * "Create topic" row of the topic search, shown when no topic matches the typed text. Only its
 * type matters; the text comes from the search box.
 */
public class CreateTopicBean extends BaseBean {
}
