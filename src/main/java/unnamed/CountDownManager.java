package unnamed;

/**
 * Cancels the countdown shown before a recording starts. No caller in the program shows one
 * (CountdownWindow is never created), so there is nothing to cancel.
 */
public class CountDownManager {
    public static final CountDownManager instance = new CountDownManager();

    public CountDownManager getInstance() {
        return this;
    }

    public void cancel() {
    }

    /**
     * Shows the countdown over other apps; the recording starts when it ends.
     */
    public void show() {
        new CountdownWindow().show();
    }
}
