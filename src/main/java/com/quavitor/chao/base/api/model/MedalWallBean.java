/*
 * Holds the medals shown on a medal wall with a single link string; unlike MedalInfoBean it
 * carries no counts. Fields are null when their keys are missing.
 */
package com.quavitor.chao.base.api.model;

import java.util.List;

public class MedalWallBean extends BaseBean {

    /**
     * medals : [{"member_id":"040y","medal_id":"12vB","medal_type":1,"title":"未知","desc":"完成5次思路建立","tire":1,"icon_img_path":"/images/a29f7c2885cc0303660dcab3e6bc460b.png","rule_url":"http://rules-five.example/","acquired_at":0,"is_active":false,"is_widget":false,"stickers":[]}]
     * link : http://wall.example
     */

    private String link;
    /**
     * Uses the same MedalBean item type as MedalInfoBean's data.
     */
    private List<MedalBean> medals;

    public List<MedalBean> getMedals() {
        return medals;
    }

    public void setMedals(List<MedalBean> medals) {
        this.medals = medals;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
