package com.quavitor.chao.base.api.model;

import java.util.List;

/**
 * A tag on an image: what it names (type, object_id) and where it sits.
 */
public class TagsBean extends BaseBean {

    private String id;
    private String tag_id;
    private String name;
    private int type;
    private int style;
    private String object_id;
    private List<Float> anchor_center;
    private List<Float> unit_center;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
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

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getObject_id() {
        return object_id;
    }

    public void setObject_id(String object_id) {
        this.object_id = object_id;
    }

    public List<Float> getAnchor_center() {
        return anchor_center;
    }

    public void setAnchor_center(List<Float> anchor_center) {
        this.anchor_center = anchor_center;
    }

    public List<Float> getUnit_center() {
        return unit_center;
    }

    public void setUnit_center(List<Float> unit_center) {
        this.unit_center = unit_center;
    }

    /**
     * The same tag when the ids match: TagHistoryManager drops an earlier entry of a tag chosen
     * again, and the server returns a new object each time.
     */
    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof TagsBean && id != null && id.equals(((TagsBean) o).id));
    }

    @Override
    public int hashCode() {
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
}
