/*
 * Body for creating a tag, topic or place: an id, a name, an int type, an address and a location
 * list, all stored as given with no checks.
 */
package com.quavitor.chao.base.api.model.request;

import com.quavitor.chao.base.api.model.BaseBean;
import java.util.List;

/**
 * Body of a request that creates a tag, topic or place.
 */
public class CreateTagReq extends BaseBean {

    private String id;
    private String name;
    private int type;
    private String address;
    /**
     * A list rather than a fixed pair, so its length and coordinate order are whatever the caller
     * puts in; it stays null when unset.
     */
    private List<Double> location;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<Double> getLocation() {
        return location;
    }

    public void setLocation(List<Double> location) {
        this.location = location;
    }
}
