package com.torsavia.aorecorder.common.beans;

/**
 * One entry of the recordings and screenshots lists: a file with its scan details, or a date
 * header (headerTitle set).
 */
public class MediaFileInfo {

    public long size;
    private String path;
    private String name;
    private long lastModified;
    private int mediaType;
    private boolean unseen;
    private boolean selected;
    private MetadataInfo metadata;
    private String status;
    private boolean inRecordList = true;
    private boolean hasRepairedFile;
    private boolean broken;
    private String headerTitle;
    private boolean split;
    private String groupName;
    private int groupIndex;
    private int groupSize;

    public String getPath() {
        return path;
    }

    /**
     * Also sets the name to the path's last part.
     */
    public void setPath(String path) {
        this.path = path;
        if (path != null) {
            this.name = path.substring(path.lastIndexOf('/') + 1);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public boolean isUnseen() {
        return unseen;
    }

    /**
     * The loader's flag under the list's name: true for a file with no new-file record (played,
     * or not made here), false while a recording's or screenshot's record under a day old is kept.
     */
    public boolean isPlayed() {
        return unseen;
    }

    public void setUnseen(boolean unseen) {
        this.unseen = unseen;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public MetadataInfo getMetadata() {
        return metadata;
    }

    public void setMetadata(MetadataInfo metadata) {
        this.metadata = metadata;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isInRecordList() {
        return inRecordList;
    }

    public void setInRecordList(boolean inRecordList) {
        this.inRecordList = inRecordList;
    }

    public boolean hasRepairFile() {
        return hasRepairedFile;
    }

    public void setHasRepairedFile(boolean hasRepairedFile) {
        this.hasRepairedFile = hasRepairedFile;
    }

    public boolean isBroken() {
        return broken;
    }

    public void setBroken(boolean broken) {
        this.broken = broken;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public boolean isHeader() {
        return headerTitle != null;
    }

    public boolean isSplit() {
        return split;
    }

    public void setSplit(boolean split) {
        this.split = split;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public int getGroupSize() {
        return groupSize;
    }

    public boolean isGroupItem() {
        return groupName != null;
    }

    public long getDuration() {
        return metadata == null ? 0 : metadata.getDuration();
    }

    /**
     * The line under a recording's name: its resolution and length, from the metadata.
     */
    public String getNote() {
        if (metadata == null) {
            return "";
        }
        long seconds = metadata.getDuration() / 1000;
        return metadata.getWidth() + "x" + metadata.getHeight() + " | "
                + String.format(java.util.Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public boolean isNoteHidden() {
        return metadata == null || metadata.getWidth() <= 0;
    }

    /**
     * The name of the split recording this part belongs to.
     */
    public String getMetadataLabel() {
        return groupName;
    }
}
