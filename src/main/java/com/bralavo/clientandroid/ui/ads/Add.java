/*
 * Holds one ad for display: an image, a string resource id for its text, and a target URL. The
 * bitmap is transient, so a serialized copy comes back with a null image.
 */
package com.bralavo.clientandroid.ui.ads;

import android.graphics.Bitmap;

import java.io.Serializable;

public class Add implements Serializable {
    private transient Bitmap mImage;
    private int mText;
    private String mUrl;

    public Add(Bitmap image, int text, String url) {
        mImage = image;
        mText = text;
        mUrl = url;
    }

    public void setImage(Bitmap image) {
        mImage = image;
    }

    public void setText(int text) {
        mText = text;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public Bitmap getImage() {
        return mImage;
    }

    public int getText() {
        return mText;
    }

    public String getUrl() {
        return mUrl;
    }
}
