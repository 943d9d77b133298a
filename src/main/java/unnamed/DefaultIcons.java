package unnamed;

/** Icons of the sticker panel's built-in tabs (drawable resource ids). */
public final class DefaultIcons {
    private DefaultIcons() {
    }

    public static final Integer PICK = R.drawable.sticker_tab_pick;
    public static final Integer EMOJI = R.drawable.sticker_tab_emoji;
    public static final Integer HISTORY = R.drawable.sticker_tab_history;
}
