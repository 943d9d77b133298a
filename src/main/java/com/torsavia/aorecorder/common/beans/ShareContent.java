/*
 * Carries share data through a Parcel. The Parcel constructor reads mimeType, text and path in the
 * same order that writeToParcel writes them, and CREATOR sends unparcelling to that constructor.
 */
package com.torsavia.aorecorder.common.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the share scene sends: a mime type, the text that goes with it and, for one file, its path.
 */
public class ShareContent implements Parcelable {

    private final String mimeType;
    private String text;
    private String path;

    /**
     * Text and path stay null until their setters run. Parcel strings may be null, so an object
     * that holds only a mime type still round-trips.
     */
    public ShareContent(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * The reads must keep writeToParcel's order. If a field is added out of step, every later
     * value is read into the wrong field.
     */
    protected ShareContent(Parcel in) {
        mimeType = in.readString();
        text = in.readString();
        path = in.readString();
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getText() {
        return text;
    }

    public void setShareText(String text) {
        this.text = text;
    }

    public String getPath() {
        return path;
    }

    public void setFilePath(String path) {
        this.path = path;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mimeType);
        dest.writeString(text);
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags to report.
        return 0;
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
}
