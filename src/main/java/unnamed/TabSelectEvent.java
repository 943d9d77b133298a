package unnamed;

/**
 * Posted when a page of the sticker panel was chosen; type is the page's number (1 when the first
 * page is shown, which makes a recent-stickers page rebuild its list).
 */
public class TabSelectEvent {
    public final int type;

    public TabSelectEvent(int type) {
        this.type = type;
    }
}
