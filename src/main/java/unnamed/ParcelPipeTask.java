/*
 * Writes a byte array to an output stream as a 4-byte big-endian length followed by the bytes,
 * then closes the stream. An IOException is logged and reported instead of thrown, and the stream
 * is closed in every case.
 */
package unnamed;

import android.os.Parcelable;

import com.google.android.gms.internal.ads.zzbul;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ParcelPipeTask implements Runnable {

    public final OutputStream out;

    public final byte[] data;

    public ParcelPipeTask(final OutputStream outputStream, final byte[] data) {
        this.out = outputStream;
        this.data = data;
    }

    @Override
    public final void run() {
        final OutputStream outputStream = this.out;
        final byte[] payload = this.data;
        final Parcelable.Creator<zzbul> creator = zzbul.CREATOR;
        DataOutputStream dataOutputStream = null;
        try {
            dataOutputStream = new DataOutputStream(outputStream);
            // e.g. a 300-byte payload is written as 00 00 01 2C and then the bytes, so the reader
            // must read the length first.
            dataOutputStream.writeInt(payload.length);
            dataOutputStream.write(payload);
        } catch (IOException e) {
            AdsLogger.logErrorWithThrowable("Error transporting the ad response", e);
            AdLogger.getInstance().reportException(e, "LargeParcelTeleporter.pipeData.1");
        } finally {
            // If the wrapper was never created the raw stream is closed directly; otherwise
            // closing the wrapper also closes the stream it wraps.
            if (dataOutputStream == null) {
                StreamUtils.close(outputStream);
            } else {
                StreamUtils.close(dataOutputStream);
            }
        }
    }
}
