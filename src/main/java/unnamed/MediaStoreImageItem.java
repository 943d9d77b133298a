/*
 * Gallery item whose URI is rebuilt each time it copies another item, from that item's path and id
 * against the external images MediaStore collection.
 */
package unnamed;

import android.provider.MediaStore;

import com.jalralin.baseutils.utils.PathUtils;

public class MediaStoreImageItem extends GalleryItem{
    public MediaStoreImageItem() {
    }

    public MediaStoreImageItem(GalleryItem item) {
        // A null source leaves the item empty instead of failing.
        if(item != null){
            copyFrom(item);
        }
    }

    @Override
    public void copyFrom(GalleryItem imageItem) {
        super.copyFrom(imageItem);
        setUri(PathUtils.getUriWithId(imageItem.getPath(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageItem.getId()));
    }
}
