package com.quavitor.chao.base.api.model;

/**
 * An experiment group the API assigns to the device.
 */
public class ExperimentBean extends BaseBean {

    private String name;
    private String group;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }
}
