/*
 * A cover layout with an id, an icon for picking it, and its blocks with a stated count.
 */
package com.quavitor.chao.base.api.model;

import java.util.List;

/**
 * A cover layout (puzzle) of several blocks.
 */
public class LayoutBean extends BaseBean {

    private String id;
    private String icon_url;
    /**
     * Received with the data and not computed from blocks, so the two are stored apart. Indexing
     * blocks by block_num assumes they agree.
     */
    private int block_num;
    private List<BlocksBean> blocks;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public int getBlock_num() {
        return block_num;
    }

    public void setBlock_num(int block_num) {
        this.block_num = block_num;
    }

    public List<BlocksBean> getBlocks() {
        return blocks;
    }

    public void setBlocks(List<BlocksBean> blocks) {
        this.blocks = blocks;
    }
}
