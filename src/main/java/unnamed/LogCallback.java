package unnamed;

/** Where the engine's own log lines go. */
public interface LogCallback {
    int debug(String tag, String message);

    int info(String tag, String message);

    int warn(String tag, String message);
}
