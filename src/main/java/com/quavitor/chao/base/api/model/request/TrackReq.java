/*
 * Wraps one or more tracked events into a single request body. Each typed constructor builds an
 * EventsBean from a feed, topic or member bean and puts it in a new one-element list. The list
 * constructor and the setter take a ready-made list instead.
 */
package com.quavitor.chao.base.api.model.request;

import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.FeedBean;
import com.quavitor.chao.base.api.model.MembersBean;
import com.quavitor.chao.base.api.model.TopicBean;

import java.util.ArrayList;
import java.util.List;

public class TrackReq extends BaseBean{

    private List<EventsBean> events;

    /**
     * Leaves events null, so call setEvents before reading from or adding to it.
     */
    public TrackReq() {

    }

    public TrackReq(FeedBean bean, String view_type, String action, String place) {
        EventsBean eventsBean = new EventsBean(bean, view_type, action, place);
        events = new ArrayList<>();
        events.add(eventsBean);
    }

    public TrackReq(TopicBean bean, String view_type, String action, String place) {
        EventsBean eventsBean = new EventsBean(bean, view_type, action, place);
        events = new ArrayList<>();
        events.add(eventsBean);
    }

    public TrackReq(MembersBean bean, String view_type, String action, String place) {
        EventsBean eventsBean = new EventsBean(bean, view_type, action, place);
        events = new ArrayList<>();
        events.add(eventsBean);
    }

    /**
     * Stores the given list itself, not a copy, so later changes the caller makes to it show up
     * here.
     */
    public TrackReq(List<EventsBean> events) {
        this.events = events;
    }

    public List<EventsBean> getEvents() {
        return events;
    }

    public void setEvents(List<EventsBean> events) {
        this.events = events;
    }

}
