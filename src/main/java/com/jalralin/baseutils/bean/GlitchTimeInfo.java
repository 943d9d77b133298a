/*
 * Describes one timed segment of a glitch effect: its effect type, start, end, duration, level and
 * label. It is carried through Gson by short SerializedName keys and through Android parcels.
 */
package com.jalralin.baseutils.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GlitchTimeInfo implements Parcelable, Cloneable {
    @SerializedName("GTI_0")
    public int effectType;

    @SerializedName("GTI_1")
    public long startTime;

    @SerializedName("GTI_2")
    public long endTime;

    @SerializedName("GTI_3")
    public long duration;

    @SerializedName("GTI_4")
    public final int level;

    @SerializedName("GTI_5")
    public String label;

    /**
     * Fields are read in writeToParcel's order, where level sits between endTime and duration
     * rather than in declaration order. Moving either side alone misreads every later field.
     */
    private GlitchTimeInfo(Parcel parcel) {
        effectType = parcel.readInt();
        startTime = parcel.readLong();
        endTime = parcel.readLong();
        level = parcel.readInt();
        duration = parcel.readLong();
        label = parcel.readString();
    }

    /**
     * Object.clone makes a field-by-field shallow copy, which covers this class because its fields
     * are primitives, the final level and a String. Since the class implements Cloneable,
     * CloneNotSupportedException does not arise here and the null result is not reached.
     */
    @Override
    public Object clone() {
        GlitchTimeInfo info = null;
        try {
            info = (GlitchTimeInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public final static Creator<GlitchTimeInfo> CREATOR = new Creator<GlitchTimeInfo>() {

        @Override
        public GlitchTimeInfo createFromParcel(Parcel in) {
            return new GlitchTimeInfo(in);
        }

        @Override
        public GlitchTimeInfo[] newArray(int size) {
            return new GlitchTimeInfo[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(effectType);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(level);
        dest.writeLong(duration);
        dest.writeString(label);
    }
}
