package unnamed;

/** The editor told of each undo or redo step (BackForwardManager.setEditListener). */
public interface EditEventListener {
    void handleEditEvent(EditEvent event);

    void onEditEvent(EditEvent event);
}
