/*
 * Carries a board's drawing settings as public fields and parcels them so they can be passed
 * between components. The Parcel constructor reads exactly the order that writeToParcel writes,
 * with each boolean stored as the int 1 or 0.
 */
package com.torsavia.aorecorder.artboard.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The settings a board is opened with; it travels as the "key_doodle_params" extra.
 */
public class DoodleParams implements Parcelable {
    public boolean fullScreen;
    /** Pen size in board units; 0 or less leaves the choice to paintPixelSize. */
    public float paintUnitSize;
    public float paintPixelSize;
    public int paintColor;
    public boolean supportScaleItem;
    /**
     * Defaults to on when the caller sets nothing.
     */
    public boolean optimizeDrawing = true;
    public boolean drawableOutside;
    /**
     * The defaults 1 and 5 apply only to a new object; a parceled copy keeps whatever values were
     * set.
     */
    public float minScale = 1f;
    public float maxScale = 5f;

    public DoodleParams() {
    }

    /**
     * A new field must be added at the same place here and in writeToParcel; a mismatch shifts
     * every later value.
     */
    protected DoodleParams(Parcel in) {
        fullScreen = in.readInt() != 0;
        paintUnitSize = in.readFloat();
        paintPixelSize = in.readFloat();
        paintColor = in.readInt();
        supportScaleItem = in.readInt() != 0;
        optimizeDrawing = in.readInt() != 0;
        drawableOutside = in.readInt() != 0;
        minScale = in.readFloat();
        maxScale = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fullScreen ? 1 : 0);
        dest.writeFloat(paintUnitSize);
        dest.writeFloat(paintPixelSize);
        dest.writeInt(paintColor);
        dest.writeInt(supportScaleItem ? 1 : 0);
        dest.writeInt(optimizeDrawing ? 1 : 0);
        dest.writeInt(drawableOutside ? 1 : 0);
        dest.writeFloat(minScale);
        dest.writeFloat(maxScale);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<DoodleParams> CREATOR = new Creator<DoodleParams>() {
        @Override
        public DoodleParams createFromParcel(Parcel in) {
            return new DoodleParams(in);
        }

        @Override
        public DoodleParams[] newArray(int size) {
            return new DoodleParams[size];
        }
    };
}
