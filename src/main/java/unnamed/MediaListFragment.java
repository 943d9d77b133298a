package unnamed;

/**
 * The video page of the media selection (VideoSelectionFragment's pager): the gallery's videos
 * by folder, in a grid. ImageFragment is the picture page.
 */
public class MediaListFragment extends BaseDirectoryFragment<IBaseWallView, BaseWallPresenter<IBaseWallView>> {

    /** The MediaLoaderManager loader of the page's media: 1 videos. */
    protected int getLoaderId() {
        return 1;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_media_list;
    }

    @Override
    protected BaseWallPresenter<IBaseWallView> createPresenter(IBaseWallView view) {
        return new BaseWallPresenter<>(view, getLoaderId());
    }

    @Override
    VideoGridAdapter createAdapter(ImageLoader<GalleryItem> wallProvider) {
        int type = getLoaderId() == 1 ? VideoGridAdapter.TYPE_VIDEO : VideoGridAdapter.TYPE_IMAGE;
        return new VideoGridAdapter(mContext, new GalleryItemBinder(mContext, wallProvider, null), type) {
        };
    }

}
