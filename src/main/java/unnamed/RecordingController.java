package unnamed;

import android.content.Context;

import com.torsavia.aorecorder.home.record.start.StartRecordUtils;

/**
 * Recording starts asked for by the floating windows: a normal, region or GIF recording, and the
 * tools panel.
 */
public class RecordingController {
    public static final RecordingController INSTANCE = new RecordingController();

    public void startRecording(Context context) {
        StartRecordUtils.INSTANCE.startRecord(context);
    }

    public void startRegionRecording() {
        StartRecordUtils.INSTANCE.openRegionSelect();
    }

    /**
     * Buffer size 102 marks a GIF recording: its area is chosen on the crop overlay, whose confirm
     * opens the recording request.
     */
    public void startGifRecording() {
        ScreenRecorder.getInstance().setBufferSize(102);
        new CropRatioOverlay(AppContext.get(), 102).show();
    }

    public void openSettings() {
        FloatingToolsWindow.show(AppContext.get());
    }
}
