package unnamed;

/**
 * The countdown shown before a recording starts (FloatingService's count-down action).
 */
public class CountDownManager {
    public static final CountDownManager instance = new CountDownManager();

    public CountDownManager getInstance() {
        return this;
    }

    /**
     * Shows the countdown over other apps; the recording starts when it ends.
     */
    public void show() {
        new CountdownWindow().show();
    }
}
