/*
 * Describes one pickable file, with its path, name, type code, modification time, size, size text
 * and optional MetadataInfo, and carries it between components as a Parcelable. Duration and date
 * text are derived on demand, and the fields are written and read back in one fixed order.
 */
package com.jalralin.videoglitch.picker;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.TimeFormat;

public class MediaFileInfo implements Parcelable
{
    private String filePath;
    private String fileName;
    private int type;
    private long modifiedTime;
    private String format;
    /**
     * Set only when the loader checks the file on disk; pictures from the MediaStore query keep 0.
     */
    public long fileSize;
    private MetadataInfo metadata;

    private boolean checked;

    /**
     * -1 by default and carried through parcels.
     */
    private int flags = -1;

    /**
     * Must read in the same order writeToParcel writes; changing one side alone shifts every later
     * field.
     */
    private MediaFileInfo(Parcel in)
    {
        filePath = in.readString();
        fileName = in.readString();
        type = in.readInt();
        modifiedTime = in.readLong();
        fileSize = in.readLong();
        format = in.readString();
        checked = in.readByte() != 0;
        metadata = in.readParcelable(MetadataInfo.class.getClassLoader());
        flags = in.readInt();
    }

    public MediaFileInfo()
    {

    }

    public long getDuration()
    {
        // 0 without metadata; pictures built with width and height only report -1.
        return metadata != null ? metadata.getDuration() : 0;
    }

    public String getFileName()
    {
        return fileName;
    }

    public String getPath()
    {
        return filePath;
    }

    public String getFilePath()
    {
        return filePath;
    }

    public String getFormat()
    {
        return format;
    }

    public int describeContents()
    {
        return 0;
    }

    public int getType()
    {
        return type;
    }

    public String getDurationText()
    {
        return TimeFormat.formatDuration(getDuration());
    }

    /** The file's modification date in the device's short date format. */
    public String getDateText()
    {
        return java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT).format(new java.util.Date(modifiedTime));
    }

    public void setModifiedTime(long modifiedTime)
    {
        this.modifiedTime = modifiedTime;
    }

    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
        // The name is derived only from the first path set, so a later path change keeps the old
        // name.
        if (fileName == null)
        {
            this.fileName = TimeFormat.getFileName(filePath);
        }
    }

    public void setFormat(String format)
    {
        this.format = format;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setMetadata(MetadataInfo metadata)
    {
        this.metadata = metadata;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(filePath);
        dest.writeString(fileName);
        dest.writeInt(type);
        dest.writeLong(modifiedTime);
        dest.writeLong(fileSize);
        dest.writeString(format);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeParcelable(metadata, flags);
        // The field, not the flags argument passed to writeParcelable above.
        dest.writeInt(this.flags);
    }

    public static final Creator<MediaFileInfo> CREATOR = new Creator<MediaFileInfo>()
    {
        public MediaFileInfo createFromParcel(Parcel in)
        {
            return new MediaFileInfo(in);
        }

        public MediaFileInfo[] newArray(int size)
        {
            return new MediaFileInfo[size];
        }
    };
}
