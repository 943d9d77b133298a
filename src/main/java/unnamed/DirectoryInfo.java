package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A folder of the gallery (or one of the "all", "videos", "images" and "recent" folders) with
 * its items; two folders are the same when their paths are equal.
 */
public class DirectoryInfo<T extends GalleryItem> {

    private String bucketId;
    private String bucketName;
    private String path;
    private final List<T> items = new ArrayList<>();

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
     * The folder's name: its bucket name, or the last part of its path.
     */
    public String getName() {
        if (!TextUtils.isEmpty(bucketName)) {
            return bucketName;
        }
        return path == null ? null : new java.io.File(path).getName();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<T> getItems() {
        return items;
    }

    public List<T> getVideos() {
        return items;
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void addItems(Collection<? extends T> list) {
        items.addAll(list);
    }

    public int size() {
        return items.size();
    }

    public int getItemCount() {
        return items.size();
    }

    public int getCount() {
        return items.size();
    }

    /**
     * The first item, shown as the folder's cover; null for an empty folder.
     */
    public T getCover() {
        return items.isEmpty() ? null : items.get(0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DirectoryInfo)) {
            return false;
        }
        return TextUtils.equals(path, ((DirectoryInfo<?>) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
