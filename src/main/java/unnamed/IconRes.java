package unnamed;

/** Icons of the editor's lists and players. */
public final class IconRes {
    public static final int PLAY_ICON = R.drawable.ic_editor_play;
    public static final int PAUSE_ICON = R.drawable.ic_editor_pause;
    public static final int icon_none = R.drawable.icon_none;

    private IconRes() {
    }
}
