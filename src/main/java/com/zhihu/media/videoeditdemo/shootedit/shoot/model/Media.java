/*
 * Parcelable record of one captured item: type, file path, duration, aspect ratio code and pixel
 * size, held in public fields that callers set directly. Parceling writes and reads the fields one
 * by one in a fixed order, and writeToParcel and the Parcel constructor must keep that order
 * identical.
 */
package com.zhihu.media.videoeditdemo.shootedit.shoot.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class Media implements Parcelable {

    public static final int TYPE_INVALID = -1;
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_PHOTO = 1;

    public int mType = TYPE_INVALID;
    public String mFilePath;
    /**
     * Stays -1 until a duration is assigned.
     */
    public long mDuration = -1;
    /**
     * Aspect ratio code; 5 is the value ChooseRatioPanel sends for 9:16.
     */
    public int mAspectRatio = 5;
    public int mWidth;
    public int mHeight;

    public Media() {

    }

    /**
     * Read order must mirror writeToParcel exactly, since Parcel values carry no field names.
     */
    protected Media(Parcel in) {
        mType = in.readInt();
        mFilePath = in.readString();
        mDuration = in.readLong();
        mAspectRatio = in.readInt();
        mWidth = in.readInt();
        mHeight = in.readInt();
    }

    /**
     * Deletes the file at mFilePath and returns File.delete's result; a null path makes the File
     * constructor throw NullPointerException.
     */
    public boolean delete() {
        return new File(mFilePath).delete();
    }

    @Override
    public String toString() {
        // Leaves out aspect ratio, width and height.
        return "Media{" +
                "mType=" + mType +
                ", mFilePath='" + mFilePath + '\'' +
                ", mDuration=" + mDuration +
                '}';
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeString(mFilePath);
        dest.writeLong(mDuration);
        dest.writeInt(mAspectRatio);
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
    }
}
