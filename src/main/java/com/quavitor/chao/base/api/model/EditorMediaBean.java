/*
 * Groups the media chosen for editing with the id of the cover layout and the path of the stitched
 * canvas image.
 */
package com.quavitor.chao.base.api.model;

import java.util.ArrayList;

/*编辑相册ArrayList<LocalMediaBean> */
public class EditorMediaBean extends BaseBean {
    private String cover_layout_id;
    private String puzzleCoverPath;//拼图画布图片路径

    /**
     * The getter and setter both use ArrayList rather than List, so callers must pass an
     * ArrayList; the value is null until set.
     */
    private ArrayList<LocalMediaBean> localMediaBeans;

    public String getCover_layout_id() {
        return cover_layout_id;
    }

    public void setCover_layout_id(String cover_layout_id) {
        this.cover_layout_id = cover_layout_id;
    }

    public String getPuzzleCoverPath() {
        return puzzleCoverPath;
    }

    public void setPuzzleCoverPath(String puzzleCoverPath) {
        this.puzzleCoverPath = puzzleCoverPath;
    }

    public ArrayList<LocalMediaBean> getLocalMediaBeans() {
        return localMediaBeans;
    }

    public void setLocalMediaBeans(ArrayList<LocalMediaBean> localMediaBeans) {
        this.localMediaBeans = localMediaBeans;
    }
}
