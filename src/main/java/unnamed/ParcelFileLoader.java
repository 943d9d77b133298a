/*
 * Loads Uris as ParcelFileDescriptors by supplying the two fetcher builders that BaseFileLoader
 * calls: one for asset paths and one for other Uris. The nested factory builds the loader, taking
 * the FileModel-to-ParcelFileDescriptor loader from the registry as its concrete loader.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

public class ParcelFileLoader extends BaseFileLoader<ParcelFileDescriptor> {

    /**
     * Factory for loaders that turn Uris into ParcelFileDescriptors.
     */
    public static class ParcelFileLoaderFactory implements ModelLoaderFactory<Uri, ParcelFileDescriptor> {
        @Override
        public ModelLoader<Uri, ParcelFileDescriptor> build(Context context, LoaderRegistry loaderRegistry) {
            // The registry lookup runs once, when the factory builds each loader.
            return new ParcelFileLoader(context, loaderRegistry.getModelLoader(FileModel.class, ParcelFileDescriptor.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    public ParcelFileLoader(Context context, ModelLoader<FileModel, ParcelFileDescriptor> concreteLoader) {
        super(context, concreteLoader);
    }

    @Override
    protected DataFetcher<ParcelFileDescriptor> buildAssetFetcher(Context context, String assetPath) {
        // assetPath is a path inside the app's assets, which are opened through the application
        // context.
        return new AssetFetcher(context.getApplicationContext().getAssets(), assetPath);
    }

    @Override
    protected DataFetcher<ParcelFileDescriptor> buildUriFetcher(Context context, Uri uri) {
        return new UriFetcher(context, uri);
    }
}
