package unnamed;

/**
 * Makes the thumbnail request of a seek bar cell.
 */
public final class ThumbnailTasks {

    private ThumbnailTasks() {
    }

    public static ThumbnailRequest create(ThumbnailItem cell) {
        return new ThumbnailRequest(cell.getPath(), cell.getSourceTimeUs(), cell.isImage());
    }

    public static ThumbnailRequest create(CellItem cell) {
        return new ThumbnailRequest(cell.path, cell.image ? 0 : cell.sourceTimeUs, cell.image);
    }
}
