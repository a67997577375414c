/*
 * Body of a report: object_id names what is reported, type is a string, and reason is an int code
 * that stays 0 when never set.
 */
package com.quavitor.chao.base.api.model.request;

import com.quavitor.chao.base.api.model.BaseBean;

/**
 * Body of a report.
 */
public class ReportReq extends BaseBean {

    private String object_id;
    private String type;
    private int reason;

    public String getObject_id() {
        return object_id;
    }

    public void setObject_id(String object_id) {
        this.object_id = object_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }
}
