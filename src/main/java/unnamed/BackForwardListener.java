package unnamed;

/** Told of each undo and redo, after its state was applied. */
public interface BackForwardListener {
    void onUndo(OperationEntry entry);

    void onRedo(OperationEntry entry);
}
