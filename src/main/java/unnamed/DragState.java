package unnamed;

/**
 * Where a clip is being dragged on the track panel, for the delegates that draw it dimmed there.
 */
public interface DragState {
    /**
     * The row and column of the dragged clip, or null while none is dragged.
     */
    int[] getDraggedPosition();
}
