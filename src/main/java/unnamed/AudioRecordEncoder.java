/*
 * Captures 16-bit mono PCM at 44100 Hz from a microphone, from playback capture, or from both, and
 * feeds it to an AAC encoder. prepare() configures and starts the codec. startRecording() resolves
 * the gain and starts one RecordingThread, which picks the recorders and on Android Q and later
 * registers a recording callback. That thread then runs either the dual-input loop or the
 * single-input loop. Both loops block on sync while paused or suspended, read 2048-byte chunks,
 * mix or scale them, substitute silence when muted, encode with a presentation time derived from
 * the running byte total, and drain after each chunk. release() frees both recorder wrappers and
 * lets the next startRecording() create a fresh thread.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Process;

import com.torsavia.aorecorder.recorder.bean.RecordAudioSource;
import com.torsavia.aorecorder.recorder.helper.AudioMixUtils;
import com.torsavia.aorecorder.recorder.media.MediaMuxerWrapper;

import java.nio.ByteBuffer;

public class AudioRecordEncoder extends BaseCodec {

    /**
     * Tried in this order by both recorder-setup methods; the first source that yields an
     * initialized AudioRecord wins, and the rest are skipped.
     */
    public static final int[] audioSources = new int[]{
            MediaRecorder.AudioSource.MIC,
            MediaRecorder.AudioSource.DEFAULT,
            MediaRecorder.AudioSource.CAMCORDER,
            MediaRecorder.AudioSource.VOICE_COMMUNICATION,
            MediaRecorder.AudioSource.VOICE_RECOGNITION
    };
    /**
     * Gain for the single-input loop. resolveSourceGain() sets it before the thread starts, and
     * initDualRecorders() overwrites it when only one of the two inputs could be opened.
     */
    private float primaryGain = 0;
    private RecordingThread recordingThread = null;
    private Thread workerThread = null;
    /**
     * Once set, it persists for this instance, so later setups go straight to a microphone record
     * instead of asking again for a capture configuration.
     */
    private boolean playbackCaptureUnavailable;
    /**
     * internalGain and micGain are set only by initDualRecorders(). They are used only when the
     * dual loop receives data from just one input.
     */
    private float internalGain = 0;
    private float micGain = 0;
    /**
     * In dual mode this holds the microphone and secondaryRecorder holds playback capture. When
     * only one input exists, that input sits here and secondaryRecorder stays null.
     */
    private AudioRecorderWrapper primaryRecorder = null;
    private AudioRecorderWrapper secondaryRecorder = null;
    /**
     * Running count of PCM bytes handed to the encoder, never reset here. Each chunk's
     * presentation time is computed from it after the chunk is added, so timestamps follow the
     * amount of audio consumed.
     */
    private long totalBytes;
    /**
     * Registered on only one recorder, the primary if present, and handed to each wrapper when it
     * is released.
     */
    AudioManager.AudioRecordingCallback recordingCallback;

    public AudioRecordEncoder(MediaMuxerWrapper host, Config listener) {
        super(host, listener);
    }

    @Override
    protected void release() {
        AudioRecorderWrapper primary = primaryRecorder;
        if (primary != null) {
            primary.releaseRecorder(recordingCallback);
            primaryRecorder = null;
        }
        if (secondaryRecorder != null) {
            secondaryRecorder.releaseRecorder(recordingCallback);
            secondaryRecorder = null;
        }
        super.release();
        recordingThread = null;
        if (recordingCallback != null) {
            recordingCallback = null;
        }
    }

    private class RecordingThread extends Thread {
        @Override
        public void run() {
            // Raises this thread to audio priority so reads keep pace with the hardware while the
            // encoder runs on the same thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            int minBufferSize;
            int sampleSize = 2048;
            try {
                int ch = 1;
                minBufferSize = AudioRecord.getMinBufferSize(44100,
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);

                // Record buffer size in bytes, 51200 by default. It is enlarged only when the
                // device minimum is larger. For example, a minimum of 60000 gives 60000/2048 = 29,
                // +1 = 30, so 30 * 2048 * 1 * 2 = 122880.
                int SAMPLES_PER_FRAME = 1024 * 50;
                if (SAMPLES_PER_FRAME < minBufferSize) {
                    int frameSize = ((minBufferSize / sampleSize) + 1);
                    SAMPLES_PER_FRAME = frameSize * sampleSize * ch * 2;
                }
                // Dual capture needs the playback-capture API, so it is attempted only on Q or
                // later and only for the combined internal-plus-mic source.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                        ScreenRecorder.getInstance().getInputSource() == RecordAudioSource.FROM_INTERNAL_AND_MIC) {
                    initDualRecorders(SAMPLES_PER_FRAME);
                } else {
                    initSingleRecorder(SAMPLES_PER_FRAME);
                }

                AudioRecord record = primaryRecorder != null ? primaryRecorder.getRecorder() : null;
                AudioRecord playbackRecord = secondaryRecorder != null ? secondaryRecorder.getRecorder() : null;

                // With no recorder at all, only the end time is stamped. The loop chosen below
                // then returns at once because its required recorder is null.
                if (record == null && playbackRecord == null) {
                    updateTimestamp();
                }
                // The callback goes on the microphone record when one exists, otherwise on the
                // playback record.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                        (playbackRecord != null || record != null)) {
                    recordingCallback = new RecordingConfigListener();
                    if (record != null) {
                        AudioRecordingKt.registerRecordingCallback(record, recordingCallback);
                        primaryRecorder.setCallbackEnabled(true);
                    } else {
                        AudioRecordingKt.registerRecordingCallback(playbackRecord, recordingCallback);
                        secondaryRecorder.setCallbackEnabled(true);
                    }
                }

                // playbackRecord is non-null only when initDualRecorders opened both inputs, so
                // the dual loop always has two recorders.
                if (playbackRecord != null) {
                    readAndEncodeDual();
                } else {
                    runSingleLoop();
                }
            } catch (Exception e) {
                updateTimestamp();
            }
        }


    }

    /**
     * The microphone goes through the sources until one initializes, then playback capture is
     * tried once. Both opened: mic is primary and playback is secondary. Only playback: it becomes
     * primary with primaryGain = internalGain. Only mic: primary with primaryGain = micGain.
     * Neither: both fields keep their prior values.
     */
    private void initDualRecorders(int bufferSize) {
        AudioRecord mic = null;
        AudioRecord playback = null;
        for (int src : audioSources) {
            try {
                mic = newAudioRecord(src, bufferSize);
                micGain = ScreenRecorder.getInstance().getMicVolume();
            } catch (Exception e) {
                e.printStackTrace();
                mic = null;
            }
            // A constructed record that is not STATE_INITIALIZED is released at once so its native
            // resources are not held while the next source is tried.
            if (mic != null && mic.getState() != AudioRecord.STATE_INITIALIZED) {
                mic.release();
                mic = null;
            }
            if (mic != null) break;
        }
        // A null capture configuration leaves playback null, so the result falls back to
        // microphone-only or to nothing.
        AudioPlaybackCaptureConfiguration config = ScreenRecorder.getInstance().getCaptureConfig();
        if (config != null) {
            try {
                playback = createPlaybackRecord(config, bufferSize);
                internalGain = ScreenRecorder.getInstance().getInternalVolume();
            } catch (Exception e) {
                e.printStackTrace();
                playback = null;
            }
        }
        if (playback != null && playback.getState() != AudioRecord.STATE_INITIALIZED) {
            playback.release();
            playback = null;
        }

        if (mic != null && playback != null) {
            primaryRecorder = new AudioRecorderWrapper(mic, false, false);
            secondaryRecorder = new AudioRecorderWrapper(playback, false, true);
        } else if (mic == null && playback != null) {
            primaryRecorder = new AudioRecorderWrapper(playback, false, true);
            secondaryRecorder = null;
            primaryGain = internalGain;
        } else if (mic != null) {
            primaryRecorder = new AudioRecorderWrapper(mic, false, false);
            secondaryRecorder = null;
            primaryGain = micGain;
        }
    }

    /**
     * For each source it opens either playback capture or the microphone and stops at the first
     * initialized record. The playback attempt ignores src unless it falls back to the microphone,
     * so a failing playback path is simply retried on the next pass.
     */
    private void initSingleRecorder(int bufferSize) {
        AudioRecord audio = null;
        for (int src : audioSources) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    && !playbackCaptureUnavailable
                    && ScreenRecorder.getInstance().isInternalSource(ScreenRecorder.getInstance().getInputSource())) {
                // The return value is unused because createPlaybackInput assigns primaryRecorder
                // itself.
                createPlaybackInput(src, bufferSize);
            } else {
                primaryRecorder = new AudioRecorderWrapper(createMicRecord(src, bufferSize), false, false);
            }

            if (primaryRecorder != null) {
                audio = primaryRecorder.getRecorder();
                // An uninitialized record is released and the wrapper dropped, so the next source
                // gets a clean attempt.
                if (audio != null && audio.getState() != AudioRecord.STATE_INITIALIZED) {
                    audio.release();
                    primaryRecorder = null;
                    audio = null;
                }
            }
            if (audio != null) break;
        }
    }

    /**
     * Assigns and returns the primary wrapper. It falls back to a microphone record when there is
     * no capture configuration, which also sets the unavailable flag, or when building the
     * playback record throws. The third wrapper argument is true for playback wrappers and false
     * for microphone ones throughout this class.
     */
    private AudioRecorderWrapper createPlaybackInput(int src, int bufferSize) {
        AudioPlaybackCaptureConfiguration pc = ScreenRecorder.getInstance().getCaptureConfig();
        if (pc == null) {
            playbackCaptureUnavailable = true;
            primaryRecorder = new AudioRecorderWrapper(createMicRecord(src, bufferSize), false, false);
        } else {
            try {
                primaryRecorder = new AudioRecorderWrapper(createPlaybackRecord(pc, bufferSize), false, true);
            } catch (Exception e) {
                e.printStackTrace();
                Analytics.logException(e);
                primaryRecorder = new AudioRecorderWrapper(createMicRecord(src, bufferSize), false, false);
            }
        }
        return primaryRecorder;
    }

    /**
     * Returns null instead of propagating when the AudioRecord constructor throws; the caller
     * still wraps that null.
     */
    private AudioRecord createMicRecord(int src, int bufferSize) {
        AudioRecord mic = null;
        try {
            mic = newAudioRecord(src, bufferSize);
        } catch (Exception e) {
            e.printStackTrace();
            Analytics.logException(e);
        }
        return mic;
    }

    /**
     * Records the current wall-clock time as the TimeTracker end time. It is called on setup
     * failure, at loop starts, for each dual-loop chunk and on loop exit, so the value follows the
     * latest capture activity.
     */
    private void updateTimestamp() {
        TimeTracker.INSTANCE.setEndTime(System.currentTimeMillis());
    }

    @SuppressLint("NewApi")
    private AudioRecord createPlaybackRecord(AudioPlaybackCaptureConfiguration config, int bufferSize) {
        AudioFormat fmt = new AudioFormat.Builder()
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .setSampleRate(44100)
                .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
                .build();
        AudioRecord.Builder builder = new AudioRecord.Builder()
                .setAudioFormat(fmt)
                .setBufferSizeInBytes(bufferSize);
        return PlaybackCaptureHelper.setCaptureConfig(builder, config).build();
    }

    /**
     * Construction can succeed yet leave the record uninitialized, which is why every caller
     * checks getState() afterwards.
     */
    private AudioRecord newAudioRecord(int audioSource, int bufferSize) {
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        return new AudioRecord(audioSource, 44100, AudioFormat.CHANNEL_IN_MONO, audioFormat, bufferSize);
    }

    /**
     * Maps the chosen input to a gain. Mic, mute and none take the mic volume, internal takes the
     * internal volume, and any other source gets 1, because mixing applies each track's volume on
     * its own. Every case except FROM_NONE also logs an analytics event.
     */
    private float resolveSourceGain() {
        RecordAudioSource src = ScreenRecorder.getInstance().getInputSource();
        if (src == RecordAudioSource.FROM_MIC) {
            Analytics.logEvent("Record_AudioSource", "Microphone");
            primaryGain = ScreenRecorder.getInstance().getMicVolume();
        } else if (src == RecordAudioSource.FROM_MUTE) {
            primaryGain = ScreenRecorder.getInstance().getMicVolume();
            Analytics.logEvent("Record_AudioSource", "Mute");
        } else if (src == RecordAudioSource.FROM_NONE) {
            primaryGain = ScreenRecorder.getInstance().getMicVolume();
        } else if (src == RecordAudioSource.FROM_INTERNAL) {
            primaryGain = ScreenRecorder.getInstance().getInternalVolume();
            Analytics.logEvent("Record_AudioSource", "Internal");
        } else {
            primaryGain = 1;
            Analytics.logEvent("Record_AudioSource", "Internal_Microphone");
        }
        return primaryGain;
    }

    /**
     * The outer loop handles pause and resume, and the inner loop reads both inputs chunk by chunk
     * until it must stop or pause. Each resume allocates three 2048-byte direct buffers and
     * restarts both recorders.
     */
    private void readAndEncodeDual() {
        if (secondaryRecorder == null) return;

        try {
            while (isCapturing) {
                synchronized (sync) {
                    // It waits only while capture is active and no stop is requested, so a stop
                    // request is never stuck behind a pause. An interrupt ends capture entirely.
                    if (isCapturing && !requestStop && (paused || isSuspended())) {
                        try {
                            sync.wait();
                        } catch (InterruptedException e) {
                            break;
                        }
                        continue;
                    }
                }

                if (primaryRecorder == null && secondaryRecorder == null) break;

                // The flags are checked again after the lock is released because they may change
                // in between; continue returns to the wait or exit check.
                if (!isCapturing || requestStop || paused || isSuspended()) continue;

                updateTimestamp();

                int sampleSize = 2048;

                ByteBuffer data = ByteBuffer.allocateDirect(sampleSize);
                ByteBuffer primaryBuffer = ByteBuffer.allocateDirect(sampleSize);
                ByteBuffer secondaryBuffer = ByteBuffer.allocateDirect(sampleSize);

                // Recorders are started on every pass because leaving the inner loop on pause is
                // followed by stopping them in the finally only at exit, not per pause.
                startInput(primaryRecorder);
                startInput(secondaryRecorder);

                // Read lengths keep their last value when a read fails
                int len1 = -1;
                int len2 = -1;
                while (isCapturing) {
                    if (requestStop || paused || isEos || isSuspended()) break;

                    data.clear();
                    primaryBuffer.clear();
                    secondaryBuffer.clear();

                    try {
                        if (primaryRecorder != null)
                            len1 = primaryRecorder.read(primaryBuffer, sampleSize);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (secondaryRecorder != null)
                            len2 = secondaryRecorder.read(secondaryBuffer, sampleSize);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // While TimeTracker reports counting, chunks are still read but discarded, so
                    // nothing is encoded and totalBytes does not advance.
                    if (TimeTracker.INSTANCE.isCounting()) continue;

                    boolean isMute = ScreenRecorder.getInstance().isMuted();

                    byte[] pcm1 = null;
                    byte[] pcm2 = null;
                    if (len1 > 0) {
                        pcm1 = new byte[primaryBuffer.remaining()];
                        primaryBuffer.get(pcm1, 0, pcm1.length);
                    }
                    if (len2 > 0) {
                        pcm2 = new byte[secondaryBuffer.remaining()];
                        secondaryBuffer.get(pcm2, 0, pcm2.length);
                    }
                    // Mix both inputs when both delivered data, otherwise use the one that did
                    byte[] pcm;
                    // Mixing uses the live mic and internal volumes from ScreenRecorder, not the
                    // micGain and internalGain fields. The last flag is true when audio processing
                    // is disabled.
                    if (pcm1 != null && pcm2 != null && !isMute) {
                        pcm = AudioMixUtils.mixTracks(new byte[][]{pcm1, pcm2},
                                ScreenRecorder.getInstance().getMicVolume(),
                                ScreenRecorder.getInstance().getInternalVolume(),
                                !ScreenRecorder.getInstance().isAudioProcessingEnabled());

                    } else if (isMute) {
                        // When muted, only the chunk length matters, because the bytes are
                        // replaced with zeros further down.
                        pcm = pcm1 != null ? pcm1 : pcm2;
                    } else {
                        // Only one input delivered data, so playback is preferred. Its gain is
                        // applied only when it differs from 1 or processing is enabled; otherwise
                        // the bytes pass through unchanged.
                        if (pcm2 != null && (internalGain != 1 || ScreenRecorder.getInstance().isAudioProcessingEnabled())) {
                            pcm = AudioMixUtils.changeVolume(pcm2, internalGain, !ScreenRecorder.getInstance().isAudioProcessingEnabled());
                        } else if (pcm1 != null && (micGain != 1 || ScreenRecorder.getInstance().isAudioProcessingEnabled())) {
                            pcm = AudioMixUtils.changeVolume(pcm1, micGain, !ScreenRecorder.getInstance().isAudioProcessingEnabled());
                        } else {
                            pcm = pcm1 != null ? pcm1 : pcm2;
                        }
                    }
                    // len1 is reused here as the output length, and -1 means nothing to encode
                    // this pass.
                    len1 = -1;
                    if (pcm != null) {
                        data.put(pcm);
                        len1 = pcm.length;
                    }

                    if (len1 > 0) {
                        // Muted chunks are encoded as zeros of the same length, so the timeline
                        // keeps advancing. For example, a muted 2048-byte chunk adds 2048 zero
                        // bytes and 2048 to totalBytes.
                        if (isMute) {
                            data.clear();
                            data.put(new byte[len1]);
                        }
                        // Setting the position to len1 and then flipping gives limit = len1 and
                        // position = 0, so exactly the output bytes are readable.
                        data.position(len1);
                        data.flip();
                        byte[] bb = new byte[len1];
                        if (!isMute) {
                            data.get(bb, 0, bb.length);
                        }
                        totalBytes += bb.length;
                        encode(ByteBuffer.wrap(bb), len1, getPresentationTimeUs(totalBytes));
                        drain();
                        if (listener != null) {
                            listener.onFrameWritten();
                        }
                    }
                }
                // Reached when the inner loop exits on pause, stop or end of stream; it flushes
                // encoder output before waiting or exiting.
                drain();
                if (listener != null) {
                    listener.onFrameWritten();
                }
            }
        } finally {
            // Runs even when the loop throws, so the end time is stamped and both recorders are
            // stopped on every exit path.
            updateTimestamp();
            stopInput(primaryRecorder);
            stopInput(secondaryRecorder);
        }
    }

    /**
     * One single-input capture session. It starts the primary recorder and encodes 2048-byte
     * chunks until a stop, pause, end of stream or suspension, and always stops the recorder on
     * the way out. runSingleLoop calls it again after each resume.
     */
    private void initialize() {
        int sampleSize = 2048;

        ByteBuffer data = ByteBuffer.allocateDirect(sampleSize);
        primaryRecorder.start();
        updateTimestamp();
        try {
            while (isCapturing) {
                if (requestStop || paused || isEos || isSuspended()) break;

                data.clear();
                int len = primaryRecorder.read(data, sampleSize);
                // Chunks read while TimeTracker is counting are dropped before totalBytes is
                // updated.
                if (TimeTracker.INSTANCE.isCounting()) continue;
                if (len > 0) {
                    if (ScreenRecorder.getInstance().isMuted()) {
                        data.put(new byte[len]);
                    }
                    data.position(len);
                    data.flip();
                    totalBytes += len;
                    byte[] bb = new byte[data.remaining()];
                    data.get(bb, 0, bb.length);

                    // Gain is skipped when muted. It is also skipped when primaryGain is 1 and
                    // processing is disabled, which leaves the bytes untouched.
                    if (!ScreenRecorder.getInstance().isMuted()
                            && (primaryGain != 1 || ScreenRecorder.getInstance().isAudioProcessingEnabled())) {
                        bb = AudioMixUtils.changeVolume(bb, primaryGain, !ScreenRecorder.getInstance().isAudioProcessingEnabled());
                    }
                    // The length passed is the byte count read from the recorder, and the
                    // timestamp uses the total that already includes this chunk.
                    encode(ByteBuffer.wrap(bb), len, getPresentationTimeUs(totalBytes));
                    drain();
                    if (listener != null) {
                        listener.onFrameWritten();
                    }
                }
            }
            drain();
            if (listener != null) {
                listener.onFrameWritten();
            }
        } finally {
            if (primaryRecorder != null)
                primaryRecorder.stop();
        }
    }

    /**
     * Same pause handling as the dual loop, but each resume hands off to initialize(), which
     * restarts the recorder. Returns immediately when setup produced no primary recorder.
     */
    private void runSingleLoop() {
        if (primaryRecorder == null) return;
        try {
            while (isCapturing) {
                synchronized (sync) {
                    if (isCapturing && !requestStop && (paused || isSuspended())) {
                        try {
                            sync.wait();
                        } catch (InterruptedException e) {
                            break;
                        }
                        continue;
                    }
                }

                // The flags are checked again after leaving the lock, for the same reason as in
                // the dual loop.
                if (!isCapturing || requestStop || paused || isSuspended()) continue;

                initialize();
            }
        } finally {
            if (primaryRecorder != null) {
                primaryRecorder.stop();
            }
            updateTimestamp();
        }
    }

    /**
     * Linear scan of the codec list returning the first encoder whose supported types match
     * mimeType ignoring case, or null if none does. prepare() uses it only to bail out when no AAC
     * encoder exists.
     */
    private static MediaCodecInfo findEncoder(String mimeType) {
        int codecCount = MediaCodecList.getCodecCount();
        for (int i = 0; i < codecCount; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) {
                String[] supportedTypes = codecInfo.getSupportedTypes();
                for (String type : supportedTypes) {
                    if (type.equalsIgnoreCase(mimeType)) {
                        return codecInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * These helpers accept null because secondaryRecorder is often absent.
     */
    private void startInput(AudioRecorderWrapper wrapper) {
        if (wrapper != null) wrapper.start();
    }

    private void stopInput(AudioRecorderWrapper wrapper) {
        if (wrapper != null) wrapper.stop();
    }

    @Override
    public void startRecording() {
        // resolveSourceGain() runs before the thread starts, so initDualRecorders() inside the
        // thread can still override primaryGain. The thread is created only while none is held;
        // release() clears it.
        super.startRecording();
        ScreenRecorder.getInstance().setAudioEnabled(true);
        resolveSourceGain();
        if (recordingThread == null) {
            recordingThread = new RecordingThread();
            recordingThread.start();
        }
    }

    @Override
    void stopRecording() {
        // The capture loops' finally blocks stop the recorders too, so a recorder may receive stop
        // twice.
        stopInput(primaryRecorder);
        stopInput(secondaryRecorder);
        super.stopRecording();
    }

    @Override
    public void prepare() {
        // Resets the track index, end-of-stream and muxer flags before any codec work, so a new
        // session starts from a clean state.
        trackIndex = -1;
        isEos = false;
        muxerStarted = false;
        MediaCodecInfo audioCodecInfo = null;
        try {
            audioCodecInfo = findEncoder("audio/mp4a-latm");
            // With no AAC encoder there is no codec and onPrepared is never called. A lookup
            // exception is only printed and preparation continues.
            if (audioCodecInfo == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // AAC-LC, mono, 44100 Hz at 128000 bps, matching the PCM format that every recorder here
        // produces.
        final MediaFormat audioFormat = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1);
        audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        int number = AudioFormat.CHANNEL_IN_MONO;
        audioFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, number);
        audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
        audioFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);

        try {
            mediaCodec = MediaCodec.createEncoderByType("audio/mp4a-latm");
            mediaCodec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mediaCodec.start();
            // The listener is told only after the codec has started. On any failure the exception
            // is logged and onPrepared is not called.
            if (listener != null) {
                listener.onPrepared(this);
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }
}
