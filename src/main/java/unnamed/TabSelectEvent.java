package unnamed;

/** Posted when a tab of the sticker panel was chosen; tab is the tab's number. */
public class TabSelectEvent {
    public final int tab;

    public TabSelectEvent(int tab) {
        this.tab = tab;
    }
}
