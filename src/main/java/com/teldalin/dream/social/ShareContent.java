/*
 * Parcelable holder of one share request: a link, a title and a summary, plus an image given
 * either as a URL or as an in-memory Bitmap, depending on the constructor. Parceling writes the
 * four strings and then the bitmap. The Parcel constructor reads them back in that same order, so
 * the two methods must change together. recycleImage frees the bitmap once the share no longer
 * needs it.
 */
package com.teldalin.dream.social;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class ShareContent implements Parcelable {
    public String targetUrl;
    public String title;
    public String summary;
    public String imageUrl;
    /**
     * Null when built with the imageUrl constructor, and reset to null by recycleImage.
     */
    public Bitmap image;

    public ShareContent(String targetUrl, String title, String summary, String imageUrl) {
        this.targetUrl = targetUrl;
        this.title = title;
        this.summary = summary;
        this.imageUrl = imageUrl;
    }

    public ShareContent(String targetUrl, String title, String summary, Bitmap image) {
        this.targetUrl = targetUrl;
        this.title = title;
        this.summary = summary;
        this.image = image;
    }

    protected ShareContent(Parcel in) {
        targetUrl = in.readString();
        title = in.readString();
        summary = in.readString();
        imageUrl = in.readString();
        // readParcelable needs a class loader that can find Bitmap to rebuild it, and it gives
        // null when a null was written.
        image = in.readParcelable(Bitmap.class.getClassLoader());
    }

    public static final Creator<ShareContent> CREATOR = new Creator<ShareContent>() {
        @Override
        public ShareContent createFromParcel(Parcel in) {
            return new ShareContent(in);
        }

        @Override
        public ShareContent[] newArray(int size) {
            return new ShareContent[size];
        }
    };

    /**
     * Once the bitmap is recycled the field is null, so a second call does nothing.
     */
    public void recycleImage() {
        if (image != null && !image.isRecycled()) {
            image.recycle();
            image = null;
        }
    }

    // Parcelable Interface
    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(targetUrl);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(imageUrl);
        // A null or recycled bitmap is written as null.
        if (image != null && !image.isRecycled()) {
            dest.writeParcelable(image, flags);
        } else {
            dest.writeParcelable(null, flags);
        }
    }
}
