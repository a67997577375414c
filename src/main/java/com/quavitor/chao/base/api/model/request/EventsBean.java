/*
 * Holds one tracked user action on a feed item, topic or member: which object was acted on, what
 * the action was, where it happened and when. Three constructors copy the object's id and type
 * from the source bean and stamp the current time. The no-argument constructor, together with the
 * setters, lets every field be filled by hand. TrackReq wraps instances of this class into a list.
 */
package com.quavitor.chao.base.api.model.request;

import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.FeedBean;
import com.quavitor.chao.base.api.model.MembersBean;
import com.quavitor.chao.base.api.model.TopicBean;

import java.util.ArrayList;
import java.util.List;

public class EventsBean extends BaseBean{

    private String target_id;
    private String view_type;
    private String action;
    private String target_type;
    /**
     * Seconds, not milliseconds: the constructors divide the clock by 1000 and cast to int, so
     * 5_999 ms becomes 5.
     */
    private int action_time;
    private String place;
    /**
     * The typed constructors set this to an empty list, but the no-argument constructor leaves it
     * null, so readers must null-check before adding.
     */
    private List<String> experiments;

    /**
     * Leaves every field at its default, with experiments left null. This is the form used when
     * fields are set one by one.
     */
    public EventsBean() {
    }

    /**
     * target_id and target_type come from the feed bean, so the bean must not be null; the other
     * three strings are stored as given.
     */
    public EventsBean(FeedBean bean, String view_type, String action, String place) {
        this.target_id = bean.getId();
        this.view_type = view_type;
        this.action = action;
        this.target_type = bean.getObject_type();
        this.action_time = (int) (System.currentTimeMillis() / 1000);
        this.place = place;
        experiments = new ArrayList<>();
    }

    public EventsBean(TopicBean bean, String view_type, String action, String place) {
        this.target_id = bean.getId();
        this.view_type = view_type;
        this.action = action;
        this.target_type = bean.getObject_type();
        this.action_time = (int) (System.currentTimeMillis() / 1000);
        this.place = place;
        experiments = new ArrayList<>();
    }

    public EventsBean(MembersBean bean, String view_type, String action, String place) {
        this.target_id = bean.getId();
        this.view_type = view_type;
        this.action = action;
        this.target_type = bean.getObject_type();
        this.action_time = (int) (System.currentTimeMillis() / 1000);
        this.place = place;
        experiments = new ArrayList<>();
    }

    public String getTarget_id() {
        return target_id;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    public String getView_type() {
        return view_type;
    }

    public void setView_type(String view_type) {
        this.view_type = view_type;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getTarget_type() {
        return target_type;
    }

    public void setTarget_type(String target_type) {
        this.target_type = target_type;
    }

    public int getAction_time() {
        return action_time;
    }

    public void setAction_time(int action_time) {
        this.action_time = action_time;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public List<String> getExperiments() {
        return experiments;
    }

    public void setExperiments(List<String> experiments) {
        this.experiments = experiments;
    }
}
