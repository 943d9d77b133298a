/*
 * Records microphone audio at 44100 Hz into a 16-bit PCM WAV file, in stereo when that initialises
 * and in mono otherwise. The constructor starts a handler thread and sets up the AudioRecord.
 * start writes a 44-byte header with zeroed sizes, starts capture and posts writeAudioData. That
 * loop copies buffers to the file on the handler thread until stop clears the volatile flag, then
 * fills in both size fields and closes the file. release drops pending work and posts the teardown
 * to that same thread.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.io.RandomAccessFile;

public class WavRecorder {

    /**
     * Bound to the AudioRecorderTask thread, which runs the copy loop and the teardown one after
     * another.
     */
    private Handler handler;

    private AudioRecord audioRecord;

    private int notificationPeriod;
    /**
     * Byte size shared by the AudioRecord's internal buffer and by buffer, set by configureFormat.
     */
    private int bufferSize;

    private int channelCount;
    private int bitsPerSample;

    private byte[] buffer;

    /**
     * Written by start and stop on the caller's thread and read by the copy loop on the handler
     * thread, hence volatile.
     */
    private volatile boolean recording;

    private RandomAccessFile outputFile;
    /**
     * PCM bytes written since start; only the copy loop adds to it, and the header sizes are
     * derived from it.
     */
    private int bytesWritten;

    public WavRecorder() {
        HandlerThread handlerThread = new HandlerThread("AudioRecorderTask");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        initRecorder();
    }

    private void clearQueue() {
        try {
            // null removes every pending callback and message; a task that is already running is
            // not interrupted.
            handler.removeCallbacksAndMessages(null);
        } catch (Throwable e) {
            FileLogger.error("AudioRecorderTask", "cleanupQueue occur exception", e);
        }
    }

    private void logState(String tag) {
        if (audioRecord != null) {
            FileLogger.debug(
                    "AudioRecorderTask",
                    tag
                            + ", state="
                            + audioRecord.getState()
                            + ", recordingState="
                            + audioRecord.getRecordingState());
        } else {
            FileLogger.debug(
                    "AudioRecorderTask",
                    tag
                            + ", state="
                            + 0);
        }
    }

    private void logError(String message, Throwable t) {

    }

    private void initRecorder() {
        try {
            audioRecord = createAudioRecord(AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            // A stereo record that fails to initialise is released and nulled, so the mono attempt
            // below runs.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
                audioRecord = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            logError("Initialization of two channels failed", e);
        }
        // Each create call reruns configureFormat, so channelCount, bitsPerSample and buffer match
        // the record that is actually kept.
        if (audioRecord == null) {
            try {
                audioRecord = createAudioRecord(AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            } catch (Exception e) {
                e.printStackTrace();
                logError("Initializing mono failed", e);
            }
        }
        // Both attempts failed or threw, so the constructor fails.
        if (audioRecord == null) {
            throw new IllegalArgumentException("mAudioRecord == null");
        }

        // A mono record is kept even when uninitialised. Only an initialised record gets the
        // notification period and a listener delivered on the handler thread.
        if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            audioRecord.setPositionNotificationPeriod(this.notificationPeriod);
            audioRecord.setRecordPositionUpdateListener(new AudioRecord.OnRecordPositionUpdateListener() {
                @Override
                public void onMarkerReached(AudioRecord recorder) {
                }

                @Override
                public void onPeriodicNotification(AudioRecord recorder) {
                }
            }, handler);
        }
    }

    private void releaseRecorder() {
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
            logState("release");
        }

        Looper looper = handler.getLooper();
        if (looper != null) {
            // Ends the handler thread, so anything posted afterwards never runs and the instance
            // cannot record again.
            looper.quitSafely();
        }
    }

    private AudioRecord createAudioRecord(int channelConfig,
                                          int audioFormat) {
        configureFormat(channelConfig, audioFormat);

        return new AudioRecord(MediaRecorder.AudioSource.MIC,
                44100,
                channelConfig,
                audioFormat,
                bufferSize);
    }

    private void configureFormat(int channelConfig,
                                 int audioFormat) {
        // audioFormat -> bit depth
        bitsPerSample = (audioFormat == AudioFormat.ENCODING_PCM_8BIT) ? 8 : 16;
        // channel count
        channelCount = (channelConfig == AudioFormat.CHANNEL_IN_MONO) ? 1 : 2;
        // The buffer will be approximately 100 ms
        int notificationFrequency = 10;
        // Frames per notification: 44100 / 10 = 4410.
        notificationPeriod = 44100 / notificationFrequency;
        // size of m_buffer
        bufferSize = notificationPeriod * 2 * bitsPerSample * channelCount / 8;
        // detect smallest possible size of the buffer
        int sysBufferSize = AudioRecord.getMinBufferSize(44100, channelConfig, audioFormat);
        if (bufferSize < sysBufferSize) {
            // adjust parameters
            bufferSize = sysBufferSize;
            // Keeps the buffer at two periods: a 40000-byte stereo minimum gives 40000 / 8 = 5000
            // frames.
            notificationPeriod = bufferSize / (2 * bitsPerSample * channelCount / 8);
        }
        // create m_buffer
        buffer = new byte[bufferSize];
    }

    private void writeAudioData() {
        while (recording) {
            int read = audioRecord.read(buffer, 0, buffer.length);
            // Results of zero or below, such as error codes, are not written.
            if (read > 0) {
                // Write the bytes read from m_buffer to the file
                try {
                    outputFile.write(buffer, 0, read);
                    // A failed write is printed and its bytes are not counted, so the header sizes
                    // cover only the data that was counted.
                    bytesWritten += read;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        // write final size chunk to RIFF file head
        try {
            // File size
            outputFile.seek(4);
            // This size counts everything after its own 8-byte lead-in: 36 header bytes plus the
            // data, so 35280 data bytes give 35316. reverseBytes turns RandomAccessFile's
            // big-endian writeInt into the little-endian order WAV uses.
            outputFile.writeInt(Integer.reverseBytes(bytesWritten + 36));
            // Chunk size
            outputFile.seek(40);
            // Offset 40 is the data-size field after "data"; the samples begin at 44.
            outputFile.writeInt(Integer.reverseBytes(bytesWritten));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                outputFile.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void writeWavHeader(String filePath) {
        try {
            // open the file and truncate it
            outputFile = new RandomAccessFile(filePath, "rw");
            // The header fixes the offsets patched later: sizes at 4 and 40, samples from 44.
            // Every multi-byte field is reversed into little-endian; for 16-bit stereo, byteRate
            // is 176400 and blockAlign is 4.
            outputFile.setLength(0L);
            // Set up WAV header
            // RIFF - Chunk ID
            outputFile.writeBytes("RIFF");
            // Chunk size, written when recording stops
            outputFile.writeInt(0);
            // WAVE - Format
            outputFile.writeBytes("WAVE");
            // "fmt " - SubChunk1 ID
            outputFile.writeBytes("fmt ");
            // 16 - SubChunk1 size
            outputFile.writeInt(Integer.reverseBytes(16));
            // audioFormat: PCM Microsoft Pulse Code Modulation (PCM)
            outputFile.writeShort(Short.reverseBytes((short) 1));
            // numChannels: 1 = mono 2 = stereo
            outputFile.writeShort(Short.reverseBytes((short) channelCount));
            // sampleRate: Sampling rate
            outputFile.writeInt(Integer.reverseBytes(44100));
            // byteRate: SampleRate * NumberOfChannels * BitsPerSample/8
            outputFile.writeInt(Integer.reverseBytes(44100 * channelCount * bitsPerSample/8));
            // blockAlign: NumberOfChannels * BitsPerSample/8
            outputFile.writeShort(Short.reverseBytes((short) (channelCount * bitsPerSample/8)));
            // bitsPerSample: 8 bits, 16 bits
            outputFile.writeShort(Short.reverseBytes((short) bitsPerSample));
            // "data" - Subchunk2 ID
            outputFile.writeBytes("data");
            // data size, written when recording stops
            outputFile.writeInt(0);
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the file is closed and outputFile is nulled, which start takes as
            // failure.
            closeOutputFile();
        }
    }

    private void closeOutputFile() {
        if (outputFile != null) {
            try {
                outputFile.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            outputFile = null;
        }
    }

    public int getRecordingState() {
        // Unlike getState, this needs audioRecord to be non-null, so it cannot be called once
        // release has run.
        return audioRecord.getRecordingState();
    }

    public int getState() {
        if (audioRecord != null) {
            return audioRecord.getState();
        } else {
            // 0 equals AudioRecord.STATE_UNINITIALIZED, which is what gets reported after release.
            return 0;
        }
    }

    public void release() {
        clearQueue();
        // Posted rather than run directly, so it runs on the handler thread after the task running
        // there, if any, returns.
        handler.post(() -> WavRecorder.this.releaseRecorder());
    }

    public boolean start(String filePath) {
        // The counter and flag are set before the header and the post, so the copy loop starts
        // from zero with recording true.
        bytesWritten = 0;

        recording = true;

        writeWavHeader(filePath);
        if (outputFile == null) {
            recording = false;
            return false;
        }

        try {
            audioRecord.startRecording();
            // startRecording may return without entering the recording state. That case, like an
            // IllegalStateException, clears the flag, closes the file and returns false.
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                recording = false;
                closeOutputFile();
                return false;
            }

            logState("start");

            // Drops leftover tasks before the new copy loop is posted.
            clearQueue();
            handler.post(() -> WavRecorder.this.writeAudioData());

            return true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        recording = false;
        closeOutputFile();
        return false;
    }

    public void stop() {
        // The copy loop ends after its current read; that loop, not stop, writes the sizes and
        // closes the file.
        recording = false;

        clearQueue();

        try {
            audioRecord.stop();
            logState("stop");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
