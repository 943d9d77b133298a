package unnamed;

/** What a tab strip asks its pager adapter about each tab. */
public interface TabPageProvider {
    /** Whether the tab's content needs the paid version. */
    boolean isProItem(int position);

    /** Whether the tab is marked as free to try. */
    boolean isFreeItem(int position);

    /** The tab's icon: a drawable resource id (Integer) or a picture url (String). */
    Object getTabIcon(int position);
}
