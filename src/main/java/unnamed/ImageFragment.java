package unnamed;

/**
 * The picture page of the media selection: the gallery's pictures by folder.
 */
public class ImageFragment extends MediaListFragment {
    @Override
    protected int getLoaderId() {
        return 0;
    }
}
