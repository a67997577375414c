/*
 * Represents a tag attached to an editor post. It is built from a location, member or topic bean,
 * with a numeric type that tells them apart, and it is passed between Android components as a
 * Parcelable. Parcel writes and reads use the same field order, so both sides must change
 * together.
 */
package com.quavitor.chao.base.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EditorTopicBean extends BaseBean implements Parcelable {

    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    /**
     * The converting constructor sets this to 3 for a location, 1 for a member and 4 for a topic;
     * otherwise it stays 0.
     */
    @SerializedName("type")
    public int type;
    @SerializedName("object_id")
    public String objectId;
    @SerializedName("object_type")
    public String objectType;
    @SerializedName("post_count")
    public String postCount;
    @SerializedName("address")
    public String address;
    @SerializedName("location")
    public List<Double> location;

    public EditorTopicBean() {

    }

    /**
     * Copies id and name from a LocationBean, MembersBean or TopicBean. Any other subclass, or
     * null, leaves every field unset and type at 0. Only the location case fills address and
     * coordinates.
     */
    public EditorTopicBean(BaseBean baseBean) {
        if (baseBean instanceof LocationBean) {
            LocationBean locationBean = (LocationBean) baseBean;
            this.id = locationBean.getId();
            this.name = locationBean.getName();
            this.address = locationBean.getAddress();
            this.location = locationBean.getLocation();
            this.type = 3;
        } else if (baseBean instanceof MembersBean) {
            MembersBean membersBean = (MembersBean) baseBean;
            this.id = membersBean.getId();
            this.name = membersBean.getName();
            this.type = 1;
        } else if (baseBean instanceof TopicBean) {
            TopicBean topicBean = (TopicBean) baseBean;
            this.id = topicBean.getId();
            this.name = topicBean.getName();
            this.type = 4;
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; swapping any two would put
     * values into the wrong fields.
     */
    protected EditorTopicBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        type = in.readInt();
        objectId = in.readString();
        objectType = in.readString();
        postCount = in.readString();
        address = in.readString();
        location = in.readArrayList(Double.class.getClassLoader());
    }

    public static final Creator<EditorTopicBean> CREATOR = new Creator<EditorTopicBean>() {
        @Override
        public EditorTopicBean createFromParcel(Parcel in) {
            return new EditorTopicBean(in);
        }

        @Override
        public EditorTopicBean[] newArray(int size) {
            return new EditorTopicBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeString(objectId);
        dest.writeString(objectType);
        dest.writeString(postCount);
        dest.writeString(address);
        dest.writeList(location);
    }
}
