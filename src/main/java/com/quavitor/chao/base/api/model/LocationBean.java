/*
 * Place record with an id, a name, an address, a coordinate pair and a cover media.
 */
package com.quavitor.chao.base.api.model;

import java.util.List;

/**
 * A place (POI); location is [latitude, longitude].
 */
public class LocationBean extends BaseBean {

    private String id;
    private String name;
    private String address;
    /**
     * For example [31.23, 121.47]: index 0 is latitude and index 1 is longitude. The list's length
     * is not checked.
     */
    private List<Double> location;
    /**
     * Reuses MediaBean, so its type field tells an image from a video.
     */
    private MediaBean cover_media;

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

    public MediaBean getCover_media() {
        return cover_media;
    }

    public void setCover_media(MediaBean cover_media) {
        this.cover_media = cover_media;
    }
}
