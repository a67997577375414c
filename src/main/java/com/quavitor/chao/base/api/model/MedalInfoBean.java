/*
 * Summarises a member's medals: the acquired count against the total, a link to the rules, and the
 * medal records as MedalBean items. Each snake_case field matches its key in the class comment by
 * name.
 */
package com.quavitor.chao.base.api.model;

import java.util.List;

public class MedalInfoBean extends BaseBean {

    /**
     * acquired_count : 2
     * total_count : 2
     * rule_link : http://rules-two.example/
     * data : [{"member_id":"b2Cf","medal_id":"lCaS","medal_type":1,"title":"未知","desc":"创建思路达到5次，未知未知未知未知未知未知未知未知未知未知未知未知未知未知","tire":1,"icon_img_path":"/images/8fd5fac2df81b05e8b63f740e212d695.png","rule_url":"http://rules-three.example/","acquired_at":0,"is_active":false,"is_widget":false,"stickers":[]},{"member_id":"b9KG","medal_id":"bPy0","medal_type":3,"title":"未知","desc":"完成3次深天气饱含泪看","tire":1,"icon_img_path":"/images/b9be25fcc8c4a4a94ae44d624b8e6111.png","rule_url":"http://rules-four.example/","acquired_at":0,"is_active":false,"is_widget":false,"stickers":[]}]
     */

    private int acquired_count;
    /**
     * acquired_count and total_count are separate values, and nothing here checks that acquired
     * does not exceed total.
     */
    private int total_count;
    private String rule_link;
    /**
     * Named data to match its JSON key; it is null when the key is absent.
     */
    private List<MedalBean> data;

    public int getAcquired_count() {
        return acquired_count;
    }

    public void setAcquired_count(int acquired_count) {
        this.acquired_count = acquired_count;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public String getRule_link() {
        return rule_link;
    }

    public void setRule_link(String rule_link) {
        this.rule_link = rule_link;
    }

    public List<MedalBean> getData() {
        return data;
    }

    public void setData(List<MedalBean> data) {
        this.data = data;
    }

}
