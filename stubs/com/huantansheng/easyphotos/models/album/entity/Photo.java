/** Stand-in for the EasyPhotos library (not served by any registry): one image or video of the album. */
package com.huantansheng.easyphotos.models.album.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class Photo implements Parcelable {
    public String name;
    public Uri uri;
    public String path;
    /**
     * Mime type, e.g. image/jpeg or video/mp4.
     */
    public String type;
    public int width;
    public int height;
    public long size;
    /**
     * Length in milliseconds; 0 for images.
     */
    public long duration;
    /**
     * When it was added to the media store, in milliseconds.
     */
    public long time;
    /**
     * Set when the album was asked to compress: the compressed file, or the original path for items
     * the compressor left alone.
     */
    public String compressPath;

    public Photo(String name, Uri uri, String path, long time, int width, int height, long size, long duration, String type) {
        this.name = name;
        this.uri = uri;
        this.path = path;
        this.time = time;
        this.width = width;
        this.height = height;
        this.size = size;
        this.duration = duration;
        this.type = type;
    }

    public boolean isVideo() {
        return type != null && type.startsWith("video");
    }

    protected Photo(Parcel in) {
        name = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
        path = in.readString();
        type = in.readString();
        width = in.readInt();
        height = in.readInt();
        size = in.readLong();
        duration = in.readLong();
        time = in.readLong();
        compressPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeParcelable(uri, flags);
        dest.writeString(path);
        dest.writeString(type);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(size);
        dest.writeLong(duration);
        dest.writeLong(time);
        dest.writeString(compressPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    @Override
    public String toString() {
        return "Photo{path='" + path + "', type='" + type + "', size=" + size + ", duration=" + duration
                + ", " + width + "x" + height + ", compressPath='" + compressPath + "'}";
    }
}
