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
     * Buffer size 102 marks a GIF recording.
     */
    public void startGifRecording() {
        ScreenRecorder.getInstance().setBufferSize(102);
        StartRecordUtils.INSTANCE.startRecord(AppContext.get());
    }

    public void openSettings() {
        FloatingToolsWindow.show(AppContext.get());
    }
}
