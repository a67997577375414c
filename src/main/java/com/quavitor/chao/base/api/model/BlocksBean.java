package com.quavitor.chao.base.api.model;

import java.util.List;

/**
 * One block of a cover layout: its origin (x, y) and size, as fractions of the cover.
 */
public class BlocksBean extends BaseBean {

    private List<Float> origin;
    private float width;
    private float height;

    public List<Float> getOrigin() {
        return origin;
    }

    public void setOrigin(List<Float> origin) {
        this.origin = origin;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }
}
