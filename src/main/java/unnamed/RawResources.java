package unnamed;

/** Raw resources of the editor. */
public final class RawResources {
    /** The built-in filter catalogue (FilterItemLoader). */
    public static final int filterItems = R.raw.filter_items;
    /** The same catalogue as read by ItemJsonParser. */
    public static final int items = R.raw.filter_items;

    private RawResources() {
    }
}
