/*
 * Builds bitmap load requests for a model type by pairing an InputStream loader with a
 * ParcelFileDescriptor loader. The constructor gives its superclass a combined provider made of
 * both loaders, the request manager's data provider for the stream/descriptor wrapper and a
 * Bitmap-to-Bitmap transcoder. It keeps the loaders, the request manager and the options applier
 * in fields.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import java.io.InputStream;

public class BitmapRequestBuilder<ModelType> extends BitmapLoadBuilder<ModelType, Bitmap> {
	private final RequestManager glideContext;
	private final ModelLoader<ModelType, InputStream> streamLoader;
	private final ModelLoader<ModelType, ParcelFileDescriptor> descriptorLoader;
	private final LoadManager.OptionsApplier optionsBuilder;

	BitmapRequestBuilder(final GenericLoadBuilder<ModelType,?,?,?> builder, final ModelLoader<ModelType, InputStream> modelLoader, final ModelLoader<ModelType, ParcelFileDescriptor> modelLoader2, final LoadManager.OptionsApplier optionsBuilder) {
		super(createLoadProvider(builder.requestManager, modelLoader, modelLoader2, Bitmap.class, null), Bitmap.class, builder);
		this.streamLoader = modelLoader;
		this.descriptorLoader = modelLoader2;
		this.glideContext = builder.requestManager;
		this.optionsBuilder = optionsBuilder;
	}

	private static <A, R> CombinedLoadProvider<A, StreamFdWrapper, Bitmap, R> createLoadProvider(final RequestManager requestManager, final ModelLoader<A, InputStream> modelLoader, final ModelLoader<A, ParcelFileDescriptor> streamFdLoader, Class<R> clazz, Transcoder<Bitmap, R> transcoder) {
		// With both loaders null there is nothing to load from, so null goes to the superclass
		// instead of a provider.
		if (modelLoader == null && streamFdLoader == null) {
			return null;
		}
		// A transcoder passed in by the caller takes priority. The constructor passes null, so it
		// asks the request manager for a Bitmap-to-Bitmap one.
		Transcoder resolvedTranscoder = transcoder == null ? requestManager.buildTranscoder(Bitmap.class, clazz) : transcoder;
		final DataLoadProvider dataLoadProvider = requestManager.buildDataProvider(StreamFdWrapper.class, Bitmap.class);
		final DualStreamFdLoader streamFdLoader2 = new DualStreamFdLoader<>(modelLoader, streamFdLoader);
		return new CombinedLoadProvider<>(streamFdLoader2, resolvedTranscoder, dataLoadProvider);
	}
}
