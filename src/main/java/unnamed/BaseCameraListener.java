package unnamed;

import com.torsavia.aorecorder.common.camera.cameraview.CameraException;
import com.torsavia.aorecorder.common.camera.cameraview.CameraInfo;

/**
 * Camera events of the face-cam view; each does nothing unless overridden.
 */
public abstract class BaseCameraListener {
    public void onOpened() {
    }

    public void onReady(CameraInfo info) {
    }

    public void onError(CameraException exception) {
    }
}
