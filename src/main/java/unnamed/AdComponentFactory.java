/*
 * Builds an AdComponent each time get() is called. It reads the component factory, the settings,
 * the clock and the layout helper from their providers, and the executor pool from the static
 * AdsGlobals field. Nothing is cached, so each call returns a new component.
 */
package unnamed;

public final class AdComponentFactory implements Supplier {

   private final Provider componentFactoryProvider;
   private final Provider configProvider;
   private final Provider componentSourceProvider;
   private final Provider clockSourceProvider;
   private final Provider layoutHelperProvider;

   public AdComponentFactory(Provider componentFactoryProvider, Provider configProvider, Provider componentSourceProvider, Provider clockSourceProvider, Provider layoutHelperProvider) {
      this.componentFactoryProvider = componentFactoryProvider;
      this.configProvider = configProvider;
      this.componentSourceProvider = componentSourceProvider;
      this.clockSourceProvider = clockSourceProvider;
      this.layoutHelperProvider = layoutHelperProvider;
   }

   @Override
   public final Object get() {
      AbstractComponentFactory componentFactory = (AbstractComponentFactory)this.componentFactoryProvider.get();
      ExecutorPool executorPool = AdsGlobals.executorPool;
      // The global pool is checked before any provider other than the component factory is read.
      Preconditions.checkNotNull(executorPool);
      // This provider is cast to ComponentSource and its own get() returns the ComponentSettings
      // directly.
      ComponentSettings settings = ((ComponentSource)this.componentSourceProvider).get();
      ClockSource3 clockSource = (ClockSource3)this.clockSourceProvider.get();
      LayoutHelper layoutHelper = (LayoutHelper)this.layoutHelperProvider.get();
      return new AdComponent(componentFactory, executorPool, settings, clockSource, layoutHelper);
   }
}
