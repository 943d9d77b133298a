/*
 * Groups loaders, a fetcher and an encoder for one source type T and result type Z.
 */
package unnamed;

import java.io.File;

public interface DataLoadProvider<T, Z> {
    public DataModelLoader<T, Z> getModelLoader();

    public DataModelLoader<File, Z> getFileModelLoader();

    public DataFetchHandler<T> getFetcher();

    public ResultEncoder<Z> getEncoder();
}
