/*
 * Holds the settings of one glitch effect in a form that both Gson and Android parcels can carry:
 * its type, repeat and mirror flags, intensity, speed and two lists of timed segments. Gson maps
 * fields by the short SerializedName keys, so renaming a Java field keeps the JSON stable while
 * changing a key does not. The parcel constructor reads fields in exactly the order writeToParcel
 * writes them, so both must change together.
 */
package com.jalralin.baseutils.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class GlitchEffectInfo implements Parcelable {
    @SerializedName("GEI_0")
    public int type;

    @SerializedName("GEI_1")
    public ArrayList<GlitchTimeInfo> timeList;

    @SerializedName("GEI_2")
    public ArrayList<GlitchTimeInfo> extraTimeList;

    @SerializedName("GEI_3")
    public boolean repeat;

    @SerializedName("GEI_4")
    public boolean mirror;

    @SerializedName("GEI_5")
    public int intensity;

    @SerializedName("GEI_6")
    public int speed;

    private GlitchEffectInfo(Parcel parcel) {
        type = parcel.readInt();
        timeList = parcel.createTypedArrayList(GlitchTimeInfo.CREATOR);
        extraTimeList = parcel.createTypedArrayList(GlitchTimeInfo.CREATOR);
        // Booleans travel as one byte each, and only the value 1 reads back as true.
        repeat = parcel.readByte() == 1;
        mirror = parcel.readByte() == 1;
        intensity = parcel.readInt();
        speed = parcel.readInt();
    }

    public GlitchEffectInfo() {
    }

    /**
     * Scalars are copied directly and each non-null list gets a new ArrayList, while a null list
     * stays null. The GlitchTimeInfo elements are shared with the original, so editing an element
     * through the copy is seen by both, but adding or removing entries is not.
     */
    public GlitchEffectInfo copy() {
        GlitchEffectInfo info = new GlitchEffectInfo();
        try {
            info.type = type;
            info.repeat = repeat;
            info.mirror = mirror;
            info.intensity = intensity;
            info.speed = speed;
            if (timeList != null) {
                info.timeList = new ArrayList<>(timeList);
            }
            if (extraTimeList != null) {
                info.extraTimeList = new ArrayList<>(extraTimeList);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return info;
    }

    public ArrayList<GlitchTimeInfo> getExtraTimeList() {
        return extraTimeList;
    }

    public ArrayList<GlitchTimeInfo> getTimeList() {
        return timeList;
    }

    public static final Creator<GlitchEffectInfo> CREATOR = new Creator<GlitchEffectInfo>() {

        @Override
        public GlitchEffectInfo createFromParcel(Parcel in) {
            return new GlitchEffectInfo(in);
        }

        @Override
        public GlitchEffectInfo[] newArray(int size) {
            return new GlitchEffectInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeTypedList(timeList);
        dest.writeTypedList(extraTimeList);
        dest.writeByte((byte) (repeat ? 1 : 0));
        dest.writeByte((byte) (mirror ? 1 : 0));
        dest.writeInt(intensity);
        dest.writeInt(speed);
    }
}
