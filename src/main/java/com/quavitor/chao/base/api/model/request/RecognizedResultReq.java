/*
 * Body of a share-code recognition, carrying the recognized code in a single password string that
 * stays null until set.
 */
package com.quavitor.chao.base.api.model.request;

import com.quavitor.chao.base.api.model.BaseBean;

/**
 * Body of a share-code recognition.
 */
public class RecognizedResultReq extends BaseBean {

    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
