package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.provider.MediaStore;

import com.torsavia.aorecorder.common.utils.FileUtils;
import com.torsavia.aorecorder.common.utils.PermissionUtils;
import com.torsavia.aorecorder.recorder.service.ScreenRecorderService;

import java.io.File;

/**
 * Sends actions to the recorder service and answers the checks made around a recording: free
 * space, the microphone's state, the idle and paused states.
 */
public class ScreenRecorderManager {

    /**
     * At or below this much free space a recording neither starts nor continues.
     */
    private static final long MIN_FREE_BYTES = 85L * 1024 * 1024;

    private static final ScreenRecorderManager instance = new ScreenRecorderManager();

    private static volatile boolean idle = true;

    /**
     * The last microphone state: 2 when another app holds it, 3 when it is free.
     */
    private static volatile int audioMode = 3;

    public static ScreenRecorderManager getInstance() {
        return instance;
    }

    public void sendAction(Context context, String action) {
        context.startService(new Intent(context, ScreenRecorderService.class).setAction(action));
    }

    public void sendActionWithCode(Context context, String action, int code) {
        context.startService(new Intent(context, ScreenRecorderService.class).setAction(action)
                .putExtra("RecordErrorCode", code));
    }

    public void startAction(Context context, String action) {
        sendAction(context, action);
    }

    public static boolean isSupported() {
        return hasFreeSpace();
    }

    public static boolean isRestartAllowed() {
        return hasFreeSpace();
    }

    private static boolean hasFreeSpace() {
        File dir = new File(FileUtils.getMoviesDir());
        dir.mkdirs();
        return new StatFs(dir.getPath()).getAvailableBytes() > MIN_FREE_BYTES;
    }

    public static void setIdle(boolean value) {
        idle = value;
    }

    public static boolean isIdle() {
        return idle;
    }

    /**
     * Whether a resumed recording may go on: the room that a start or a next part needs.
     */
    public static boolean isPaused() {
        return hasFreeSpace();
    }

    public static int getAudioMode() {
        return audioMode;
    }

    /**
     * Reports 2 when another app is recording from the microphone or it cannot be opened, else 3.
     */
    public static int getAudioState() {
        int state = 3;
        Context context = AppContext.getContext();
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !am.getActiveRecordingConfigurations().isEmpty()) {
            state = 2;
        } else if (PermissionUtils.hasPermission(context, android.Manifest.permission.RECORD_AUDIO)) {
            AudioRecord record = null;
            try {
                int size = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                record = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 2048));
                record.startRecording();
                if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    state = 2;
                }
            } catch (Exception e) {
                state = 2;
            } finally {
                if (record != null) {
                    try {
                        record.stop();
                    } catch (Exception ignored) {
                    }
                    record.release();
                }
            }
        }
        audioMode = state;
        return state;
    }

    /**
     * Forgets the files of the finished recording, so the next one names its parts afresh.
     */
    public static void clearCurrentFile() {
        com.torsavia.aorecorder.common.base.AppConfig.getInstance().getRecentFiles().clear();
    }

    /**
     * Lists the saved video in the system gallery.
     */
    public static void addToGallery(String path) {
        if (path == null || !new File(path).exists()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.DISPLAY_NAME, new File(path).getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        try {
            AppContext.getContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            Analytics.logError(e);
        }
    }

    public static void notifyMediaScan(String path) {
        if (path == null) {
            return;
        }
        AppContext.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    public static void updateGifPath(String path) {
        AppConfig.getInstance().setGifPath(path);
    }
}
