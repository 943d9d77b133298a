package unnamed;

import android.os.IInterface;
import android.os.ParcelFileDescriptor;

public interface ParcelFileListener extends IInterface {
    /**
     * Receives the file descriptor for a file once it is ready.
     */
    void onParcelFileReady(ParcelFileDescriptor fd);
}
