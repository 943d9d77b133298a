package unnamed;

import java.util.List;

/**
 * What SelectionDelegate asks back of the presenter that owns it: to apply the selection once
 * the clips it waited for are loaded.
 */
public interface SelectionContract {
    void applySelection(boolean replace, List<GalleryItem> items, boolean single);
}
