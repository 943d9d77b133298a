package unnamed;

/** Turns the player's (clip index, time in the clip) into the time on the whole timeline. */
public class SeekMapperImpl implements Mapper<ClipKey, Long> {
    private final ClipManager clipManager;

    public SeekMapperImpl(ClipManager clipManager) {
        this.clipManager = clipManager;
    }

    @Override
    public Long map(ClipKey key) {
        if (key == null || key.index < 0 || key.index >= clipManager.getClipCount()) {
            return key == null ? 0L : key.position;
        }
        return clipManager.getClipStartTime(key.index) + key.position;
    }
}
