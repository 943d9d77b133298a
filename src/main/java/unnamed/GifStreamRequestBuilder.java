/*
 * Creates a request builder whose load provider chains three parts: a model loader that yields
 * InputStream data, the registry's provider from InputStream to ft0, and a transcoder from ft0 to
 * ft0. The provider is built by a static method before the superclass constructor runs, so it can
 * use only the constructor arguments. The instance fields are set afterwards, and C() runs last.
 */
package unnamed;

import java.io.InputStream;

public class GifStreamRequestBuilder<ModelType> extends wt0<ModelType> {
    private final ls1<ModelType, InputStream> streamModelLoader;
    private final RequestController.BuilderOptions optionsFactory;

    GifStreamRequestBuilder(BaseRequestBuilder<ModelType, ?, ?, ?> builder, ls1<ModelType, InputStream> modelLoader, RequestController.BuilderOptions options) {
        super(GifStreamRequestBuilder.buildStreamProvider(builder.loadRegistry, modelLoader, ft0.class, null), ft0.class, builder);
        this.streamModelLoader = modelLoader;
        this.optionsFactory = options;
        this.C();
    }

    /**
     * Returns null when no model loader is given, so the superclass receives no provider;
     * otherwise a null transcoder is replaced by the registry's transcoder from ft0 to
     * resourceClass.
     */
    private static <A, R> ChainedLoadProvider<A, InputStream, ft0, R> buildStreamProvider(du0 registry, ls1<A, InputStream> modelLoader, Class<R> resourceClass, Transcoder<ft0, R> transcoder) {
        if (modelLoader == null) {
            return null;
        }
        if (transcoder == null) {
            transcoder = registry.f(ft0.class, resourceClass);
        }
        a20 dataProvider = registry.a(InputStream.class, ft0.class);
        return new ChainedLoadProvider<A, InputStream, ft0, R>(modelLoader, transcoder, dataProvider);
    }
}
