/*
 * Binder interface with a single call that returns a video frame result.
 */
package unnamed;

import android.os.IInterface;

public interface IVideoFrameService extends IInterface {
    VideoFrameResult getVideoFrame(Request request, AdapterCreator adapter, int flags);
}
