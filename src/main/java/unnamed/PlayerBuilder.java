/*
 * Creates a new PlayerSession on each b() call from configProvider's provideConfig result and
 * poolProvider.b() cast to BufferPool.
 */
package unnamed;

public final class PlayerBuilder implements sc9 {

    private final hd9 poolProvider;
    private final hd9 configProvider;

    public PlayerBuilder(hd9 configProvider, hd9 poolProvider) {
        this.configProvider = configProvider;
        this.poolProvider = poolProvider;
    }

    @Override
    public final Object b() {
        // configProvider must be a ConfigModule, or this cast throws ClassCastException.
        return new PlayerSession(((ConfigModule) this.configProvider).provideConfig(), (BufferPool) this.poolProvider.b());
    }
}
