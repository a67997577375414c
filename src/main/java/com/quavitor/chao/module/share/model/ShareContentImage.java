/*
 * Holds a shared image given as a file path, a Bitmap or a drawable resource id. Each constructor
 * fills one source and leaves the others at the Java defaults of 0 or null, so a reader uses
 * whichever one is set.
 */
package com.quavitor.chao.module.share.model;

import android.graphics.Bitmap;

public class ShareContentImage extends BaseShareContent {

    private int resID;
    private Bitmap bitmap;
    private String path;

    public ShareContentImage(String path) {
        this.path = path;
        // Only the path constructor sets type to 1; the other two constructors leave the inherited
        // type as it was.
        this.type = 1;
    }

    public ShareContentImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public ShareContentImage(int resID) {
        this.resID = resID;
    }


    protected void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    protected void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    protected void setResID(int resID) {
        this.resID = resID;
    }

    public int getResID() {
        return resID;
    }
}
