package unnamed;

public class FlagUtils {

    /**
     * Returns if a flag is enabled or not.
     */
    protected static final boolean isFlagEnabled(RemoteConfigSource remoteConfig) {
        // Nothing is cached here; the flag state is read from remoteConfig on every call.
        return remoteConfig.getFlagState().isEnabled();
    }
}
