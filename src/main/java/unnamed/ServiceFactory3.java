/*
 * A Supplier that builds a new AppService on each b call from four providers. The context and
 * config come through the Provider interface. The executor pool and clock providers are first cast
 * to their concrete factory types.
 */
package unnamed;

public final class ServiceFactory3 implements Supplier 
{
    private final Provider contextProvider;
    private final Provider configProvider;
    private final Provider settingsProvider;
    private final Provider clockProvider;

    public ServiceFactory3(Provider contextProvider, Provider configProvider, Provider settingsProvider, Provider clockProvider) 
    {
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
        this.settingsProvider = settingsProvider;
        this.clockProvider = clockProvider;
    }

    @Override
    public final Object b() 
    {
        AppContext context = (AppContext) this.contextProvider.b();
        Config config = (Config) this.configProvider.b();
        // These casts throw ClassCastException if other provider types are injected.
        ExecutorPool threadPool = ((ExecutorPoolFactory) this.settingsProvider).b();
        Clock uuidProvider = ((ClockFactory) this.clockProvider).b();
        // AppService takes the clock before the thread pool, the reverse of the order in which
        // they are obtained.
        return new AppService(context, config, uuidProvider, threadPool);
    }
}
