/*
 * Holds the width, height and duration of a media file, with -1 marking whatever a constructor was
 * not given: pictures lack a duration, audio lacks a size. It parcels the three values in a fixed
 * order that the private constructor reads back.
 */
package com.jalralin.videoglitch.picker;

import android.os.Parcel;
import android.os.Parcelable;

public class MetadataInfo implements Parcelable
{
    private final int width;
    private final int height;
    private final long duration;

    public MetadataInfo(int width, int height)
    {
        this.width = width;
        this.height = height;
        duration = -1;
    }

    public MetadataInfo(int width, int height, long duration)
    {
        this.width = width;
        this.height = height;
        this.duration = duration;
    }

    /**
     * Used for audio, where only the MediaStore duration is known.
     */
    public MetadataInfo(long duration)
    {
        this.width = this.height = -1;
        this.duration = duration;
    }

    /**
     * Order must match writeToParcel: width, height, duration.
     */
    private MetadataInfo(Parcel in)
    {
        width = in.readInt();
        height = in.readInt();
        duration = in.readLong();
    }

    public long getDuration()
    {
        return duration;
    }

    public static final Creator<MetadataInfo> CREATOR = new Creator<MetadataInfo>()
    {
        @Override
        public MetadataInfo createFromParcel(Parcel in)
        {
            return new MetadataInfo(in);
        }

        @Override
        public MetadataInfo[] newArray(int size)
        {
            return new MetadataInfo[size];
        }
    };

    public int describeContents()
    {
        return 0;
    }

    /**
     * Reached from MediaFileInfo.writeToParcel through writeParcelable.
     */
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(duration);
    }
}
