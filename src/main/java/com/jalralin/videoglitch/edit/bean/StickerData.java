/*
 * Parcelable description of a sticker package: row and item counts, package size and URL, preview
 * images, preview path and dimensions, a lock value, a sticker type and itemLens. writeToParcel
 * and the Parcel constructor handle the same eleven fields in the same order. CREATOR lets Android
 * rebuild instances and arrays from a Parcel, and @Keep stops shrinking tools from stripping or
 * renaming the class.
 */
package com.jalralin.videoglitch.edit.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class StickerData implements Parcelable {

    private int itemRow;
    private int itemCount;
    private int packageSize;
    private String packageURL;
    private String previewImages;
    private int previewWith;
    private int previewHeigth;
    private String previewPath;
    /**
     * An int rather than a boolean, like isPro in StickerServerData; no values are interpreted
     * here.
     */
    private int isLock;
    private int stickerType;
    private String itemLens;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel data carries no field
     * names, so changing the order in one method without the other shifts every later value. This
     * is the only constructor, so instances come from a Parcel via CREATOR.
     */
    protected StickerData(Parcel in) {
        itemRow = in.readInt();
        itemCount = in.readInt();
        packageSize = in.readInt();
        packageURL = in.readString();
        previewImages = in.readString();
        previewWith = in.readInt();
        previewHeigth = in.readInt();
        previewPath = in.readString();
        isLock = in.readInt();
        stickerType = in.readInt();
        itemLens = in.readString();
    }

    public int getIsLock() {
        return isLock;
    }

    public int getItemCount() {
        return itemCount;
    }

    public String getItemLens() {
        return itemLens;
    }

    public int getItemRow() {
        return itemRow;
    }

    public int getPackageSize() {
        return packageSize;
    }

    public String getPackageURL() {
        return packageURL;
    }

    public int getPreviewHeigth() {
        return previewHeigth;
    }

    public String getPreviewImages() {
        return previewImages;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public int getPreviewWith() {
        return previewWith;
    }

    public int getStickerType() {
        return stickerType;
    }

    public void setIsLock(int isLock) {
        this.isLock = isLock;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setItemLens(String itemLens) {
        this.itemLens = itemLens;
    }

    public void setItemRow(int itemRow) {
        this.itemRow = itemRow;
    }

    public void setPackageSize(int packageSize) {
        this.packageSize = packageSize;
    }

    public void setPackageURL(String packageURL) {
        this.packageURL = packageURL;
    }

    public void setPreviewHeigth(int previewHeigth) {
        this.previewHeigth = previewHeigth;
    }

    public void setPreviewImages(String previewImages) {
        this.previewImages = previewImages;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public void setPreviewWith(int previewWith) {
        this.previewWith = previewWith;
    }

    public void setStickerType(int stickerType) {
        this.stickerType = stickerType;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is three ints, two strings, two ints, a string, two ints and a string; the
        // constructor mirrors it. Null strings survive, because writeString and readString carry
        // null through.
        dest.writeInt(itemRow);
        dest.writeInt(itemCount);
        dest.writeInt(packageSize);
        dest.writeString(packageURL);
        dest.writeString(previewImages);
        dest.writeInt(previewWith);
        dest.writeInt(previewHeigth);
        dest.writeString(previewPath);
        dest.writeInt(isLock);
        dest.writeInt(stickerType);
        dest.writeString(itemLens);
    }

    /**
     * Called by the Parcel framework to rebuild instances. newArray returns an array of the given
     * size filled with nulls.
     */
    public static final Creator<StickerData> CREATOR = new Creator<StickerData>() {
        @Override
        public StickerData createFromParcel(Parcel in) {
            return new StickerData(in);
        }

        @Override
        public StickerData[] newArray(int size) {
            return new StickerData[size];
        }
    };


}
