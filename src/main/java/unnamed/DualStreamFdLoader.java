/*
 * Combines a stream loader and a file-descriptor loader for the same model into one loader whose
 * fetcher yields both results as a StreamFdPair. getFetcher asks each present loader for a fetcher
 * and wraps whatever it gets. The wrapper fans loadData, cleanup and cancel out to both fetchers.
 * It tolerates one failing source while the other can still supply data, so either half of the
 * resulting pair may be null.
 */
package unnamed;

import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class DualStreamFdLoader<A> implements ModelLoader<A, StreamFdPair> {
    private final ModelLoader<A, InputStream> streamLoader;
    private final ModelLoader<A, ParcelFileDescriptor> fileDescriptorLoader;

    public DualStreamFdLoader(ModelLoader<A, InputStream> streamLoader,
                                                   ModelLoader<A, ParcelFileDescriptor> fileDescriptorLoader) {
        // Either loader may be absent, but not both.
        if (streamLoader == null && fileDescriptorLoader == null) {
            throw new NullPointerException("At least one of streamLoader and fileDescriptorLoader"
                    + " must be non null");
        }
        this.streamLoader = streamLoader;
        this.fileDescriptorLoader = fileDescriptorLoader;
    }

    @Override
    public DataFetcher<StreamFdPair> getFetcher(A model, int width, int height) {
        DataFetcher<InputStream> streamFetcher = null;
        if (streamLoader != null) {
            streamFetcher = streamLoader.getFetcher(model, width, height);
        }

        DataFetcher<ParcelFileDescriptor> fileDescriptorFetcher = null;
        if (fileDescriptorLoader != null) {
            fileDescriptorFetcher = fileDescriptorLoader.getFetcher(model, width, height);
        }

        // This path never builds a DualDataFetcher with both fetchers null, which getId relies on.
        if (streamFetcher == null && fileDescriptorFetcher == null) {
            return null;
        }

        return new DualDataFetcher(streamFetcher, fileDescriptorFetcher);
    }

    static class DualDataFetcher implements DataFetcher<StreamFdPair> {
        private final DataFetcher<InputStream> streamFetcher;
        private final DataFetcher<ParcelFileDescriptor> fileDescriptorFetcher;

        public DualDataFetcher(DataFetcher<InputStream> streamFetcher,
                               DataFetcher<ParcelFileDescriptor> fileDescriptorFetcher) {
            this.streamFetcher = streamFetcher;
            this.fileDescriptorFetcher = fileDescriptorFetcher;
        }

        @Override
        public void cleanup() {
          if (streamFetcher != null) {
            streamFetcher.cleanup();
          }
          if (fileDescriptorFetcher != null) {
            fileDescriptorFetcher.cleanup();
          }
        }

        @Override
        public StreamFdPair loadData(LoadPriority priority) throws IOException {
            InputStream inputStream = null;
            if (streamFetcher != null) {
              // A stream failure is swallowed when a descriptor fetcher exists to try instead;
              // with no fallback the exception propagates.
              try {
                inputStream = streamFetcher.loadData(priority);
              } catch (Exception e) {
                Log.isLoggable("IVML", Log.VERBOSE);
                if (fileDescriptorFetcher == null) {
                  throw e;
                }
              }
            }
            ParcelFileDescriptor fileDescriptor = null;
            if (fileDescriptorFetcher != null) {
              // A descriptor failure propagates only when inputStream is still null; if the stream
              // loaded and the descriptor throws, the result is a pair of the stream and null.
              try {
                fileDescriptor = fileDescriptorFetcher.loadData(priority);
              } catch (Exception e) {
                Log.isLoggable("IVML", Log.VERBOSE);
                if (inputStream == null) {
                  throw e;
                }
              }
            }

            return new StreamFdPair(inputStream, fileDescriptor);
        }

        @Override
        public void cancel() {
          if (streamFetcher != null) {
            streamFetcher.cancel();
          }
          if (fileDescriptorFetcher != null) {
            fileDescriptorFetcher.cancel();
          }
        }

        @Override
        public String getId() {
          // Prefers the stream fetcher's id; the descriptor fetcher's id is used only when there
          // is no stream fetcher.
          return streamFetcher != null ? streamFetcher.getId() : fileDescriptorFetcher.getId();
        }
    }
}
