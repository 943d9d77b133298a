/*
 * Wraps a raw byte array in a fetcher that yields an InputStream and tags it with this loader's
 * cache key. The factory always builds loaders with an empty key.
 */
package unnamed;

import android.content.Context;

import java.io.InputStream;

public class ByteArrayLoader implements ModelLoader {

    private final String cacheKey;

    public ByteArrayLoader() {
        this("");
    }

    @Deprecated
    public ByteArrayLoader(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    /**
     * Width and height are ignored, and every fetcher shares the one cache key.
     */
    public DataFetcher<InputStream> loadBytes(byte[] data, int width, int height) {
        return new ByteArrayFetcher(data, cacheKey);
    }

    @Override
    public DataFetcher buildLoadData(Object data, int width, int height) {
        // Any model that is not a byte array makes this cast throw ClassCastException.
        return loadBytes((byte[]) data, width, height);
    }

    public static class ByteArrayLoaderFactory implements ModelLoaderFactory<byte[], InputStream> {
        @Override
        public void teardown() {
        }

        @Override
        public ModelLoader<byte[], InputStream> createModelLoader(Context context,
                                                                  LoaderRegistry loaderRegistry) {
            return new ByteArrayLoader();
        }
    }
}
