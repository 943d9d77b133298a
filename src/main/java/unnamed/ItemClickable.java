package unnamed;

/** A list panel told when the data its items show changed (all of it, or in place). */
public interface ItemClickable {
    void onDataChanged(DataEvent event);

    void onDataUpdated(DataEvent event);
}
