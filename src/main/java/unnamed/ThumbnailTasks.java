package unnamed;

/**
 * Makes the thumbnail request of a seek bar cell.
 */
public final class ThumbnailTasks {

    private ThumbnailTasks() {
    }

    public static ThumbnailTask create(CellItem cell) {
        return new ThumbnailTask(cell.path, cell.image ? 0 : cell.sourceTimeUs, cell.image);
    }
}
