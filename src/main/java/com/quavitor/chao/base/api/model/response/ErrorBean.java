/*
 * The error part of a response body: an int code, which stays 0 if never set, and a message
 * string, which stays null if absent.
 */
package com.quavitor.chao.base.api.model.response;

import com.quavitor.chao.base.api.model.BaseBean;

/**
 * The error of a response body.
 */
public class ErrorBean extends BaseBean {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
