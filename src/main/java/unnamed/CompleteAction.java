package unnamed;

/** Runs when a TaskFlow ends without an error. */
public interface CompleteAction {
    void run();
}
