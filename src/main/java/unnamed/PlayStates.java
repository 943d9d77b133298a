package unnamed;

/** The play button's icons: play while paused or ended, pause while playing. */
public final class PlayStates {
    public static final int PLAY_ICON = R.drawable.ic_editor_play;
    public static final int PAUSE_ICON = R.drawable.ic_editor_pause;

    private PlayStates() {
    }
}
