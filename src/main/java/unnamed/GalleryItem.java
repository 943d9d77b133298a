/*
 * Holds one gallery entry as plain settable values, with a copy constructor and copyFrom for
 * duplicating it. getUri and getDisplayName fall back to the path when their own field is unset.
 * Equality and hashing go by path alone, so lists and sets of items match entries by file.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

/**
 * One media file of the device's gallery, as the pickers list it: MediaStore id, path and
 * content uri, type, folder (bucket), date, size and duration, and its selection state.
 */
public class GalleryItem {

    private long id;
    private String path;
    private Uri uri;
    private String mimeType;
    private String bucketId;
    private String bucketName;
    private String displayName;
    private long dateModified;
    private long duration;
    private long size;
    private int width;
    private int height;
    private boolean selected;

    public GalleryItem() {
    }

    /**
     * A null source leaves every field at its default.
     */
    public GalleryItem(GalleryItem item) {
        if (item != null) {
            copyFrom(item);
        }
    }

    /**
     * Copies every field, the selection flag included; item must not be null.
     */
    public void copyFrom(GalleryItem item) {
        id = item.id;
        path = item.path;
        uri = item.uri;
        mimeType = item.mimeType;
        bucketId = item.bucketId;
        bucketName = item.bucketName;
        displayName = item.displayName;
        dateModified = item.dateModified;
        duration = item.duration;
        size = item.size;
        width = item.width;
        height = item.height;
        selected = item.selected;
    }

    public long getId() {
        return id;
    }

    public long getMediaId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The content uri, or the file's uri when none was set.
     */
    public Uri getUri() {
        // With no content uri but a non-empty path, builds a file-scheme uri from the path on each
        // call; with neither, returns null.
        if (uri == null && !TextUtils.isEmpty(path)) {
            return Uri.fromFile(new java.io.File(path));
        }
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getMimeType() {
        // An unset type reads as empty, so isVideo and isImage both return false for it instead of
        // throwing.
        return mimeType == null ? "" : mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public boolean isVideo() {
        return getMimeType().startsWith("video/");
    }

    public boolean isImage() {
        return getMimeType().startsWith("image/");
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    /**
     * The display name, or the file name of the path.
     */
    public String getDisplayName() {
        // Falls back only when the name is null or empty and a path exists: a path ending in
        // clip.mp4 gives clip.mp4. With no path the stored value, possibly null or empty, is
        // returned.
        if (TextUtils.isEmpty(displayName) && path != null) {
            return new java.io.File(path).getName();
        }
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getName() {
        return getDisplayName();
    }

    public long getDateModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Marks the item as one of the selected paths when the lists are rebuilt.
     */
    public void setFavorite(boolean selected) {
        // Writes the same flag as setSelected, so isSelected reads it back.
        this.selected = selected;
    }

    /**
     * Two items are the same file when their paths are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GalleryItem)) {
            return false;
        }
        // Only paths are compared: items with different ids but the same path are equal, and two
        // items whose paths are both null are equal too.
        return TextUtils.equals(path, ((GalleryItem) o).path);
    }

    @Override
    public int hashCode() {
        // Agrees with equals, a null path hashing to 0; changing the path of an item held in a
        // hash set or used as a map key breaks lookups.
        return path == null ? 0 : path.hashCode();
    }
}
