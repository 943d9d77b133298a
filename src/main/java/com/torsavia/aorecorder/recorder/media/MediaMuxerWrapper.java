/*
 * Collects encoded samples from up to one video encoder and one audio encoder and writes them into
 * a single MPEG-4 file through MediaMuxerProxy. It also names that file and prepares the name of
 * the next segment. The encoders are registered with addEncoder, prepared and started. Each
 * encoder then calls addTrack and onTrackStarted, and the muxer itself starts only when the
 * started count reaches the number of registered encoders. Samples flow through writeSampleData,
 * which also feeds the optional repair log and the stalled-video check. requestStop asks the
 * encoders to stop, and the last onTrackStopped stops and releases the muxer, resets the stop flag
 * and reports the path to the FinishRecordListener.
 */
package com.torsavia.aorecorder.recorder.media;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.torsavia.aorecorder.common.analytics.AnalyticsUtils;
import com.torsavia.aorecorder.common.base.AppConfig;
import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.common.utils.FileUtils;
import com.torsavia.aorecorder.recorder.repair.RepairConfigWriter;
import com.torsavia.aorecorder.recorder.service.ScreenRecorderService;

import unnamed.AudioRecordEncoder;
import unnamed.BaseCodec;
import unnamed.CodecSurfaceEncoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * 负责将一个或者多个媒体源混合到一个MPEG-4文件中
 */
@SuppressWarnings("unused")
public class MediaMuxerWrapper {
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.US);

	private String outputPath;
	private MediaMuxerProxy muxer;
	/**
	 * Set by start and resume and cleared by pause; read through the synchronized getRecording.
	 */
	private volatile boolean recording;
	/**
	 * Number of onTrackStarted calls minus onTrackStopped calls; the muxer starts when it equals
	 * trackCount and the file is finished when it drops to zero or below.
	 */
	private int startedTracks;
	private int trackCount;
	/**
	 * Raised by requestStop and cleared only when onTrackStopped finishes the file; while it is
	 * set, start refuses to run.
	 */
	private volatile boolean stopRequested;
	//和mEncoder相关的
	private BaseCodec videoEncoder, audioEncoder;
	private FinishRecordListener finishListener;
	/**
	 * Set when the output path could not be built or the muxer could not be opened even by the Uri
	 * retry; isWritable then reports false.
	 */
	private boolean hasError = false;
	private RepairConfigWriter repairWriter; //记录音视频的帧信息，用于修复视频

    /**
     * Presentation time of the latest video sample seen by trackTimestamp, used to notice audio
     * running on without video.
     */
    private long lastTimeUs = 0;
    private boolean muxerStarted;
	/**
	 * The baseline restarts for samples under one second, for a time earlier than the baseline, or
	 * when there is no baseline yet. Otherwise each video sample moves the baseline, so only
	 * non-video samples can run far ahead of it. Example: with the last video sample at 5,000,000
	 * µs, an audio sample at 65,000,001 µs is more than 60,000,000 ahead. That asks the recorder
	 * service to stop with an error, unless the floating ball is visible.
	 */
	private void trackTimestamp(int trackIndex, long timeUs) {
		if (videoEncoder == null) return;
		boolean isVideo = trackIndex == videoEncoder.trackIndex;
		if (timeUs < 1000000 || lastTimeUs > timeUs || lastTimeUs <= 0) {
			lastTimeUs = timeUs;
		} else {
			if (isVideo){
				lastTimeUs = timeUs;
			}
			// no video frame for more than 60 seconds
			if (timeUs - lastTimeUs > 60 * 1000 * 1000){
				if (!com.torsavia.aorecorder.common.base.AppConfig.getInstance().isFloatingBallVisible()) {
					ScreenRecorderService.sendAction(Common.getContext(), "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_STOP_DUE_TO_ERROR", -2);
				}
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	public static String buildTimestampName(final String prefix, final String extension, String mOutputtimeFormat) {
		final GregorianCalendar now = new GregorianCalendar();
		final String t = new SimpleDateFormat(mOutputtimeFormat, Locale.US).format(now.getTime());
		return  prefix + t + extension;
	}

	/**
	 * Makes the movies directory if needed and names the file after the current time. It returns
	 * null when the directory is not writable, which makes the first constructor's toString throw
	 * and set hasError.
	 */
	public static final File createOutputFile(final String type, final String extension) {
		final File dir = new File(FileUtils.getMoviesDir());
		dir.mkdirs();
		if (dir.canWrite()) {
			return new File(dir, buildTimestampName("AXRecorder_", extension, "ddMMyyyy_HHmmss"));
		}
		return null;
	}

    /**
     * Derives the next segment name from the first recent file and appends it to the list returned
     * by getRecentFiles. Example: with ["/m/a.mp4"] it returns "/m/a(2).mp4" and adds it as a
     * second entry. A path with no dot keeps nothing before the counter, giving "(2).mp4". An
     * empty list or an empty first path returns an empty string and adds nothing.
     */
    public static String nextSegmentName() {
        List<String> files = AppConfig.getInstance().getRecentFiles();
        if (files.isEmpty()) {
            return "";
        }
        String path = files.get(0);
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int index = path.lastIndexOf(".");
        path = path.substring(0, index < 0 ? 0 : index) + "(" + (files.size() + 1) + ")" + ".mp4";
        files.add(path);
        return path;
    }

	/**
	 * Opens the muxer on the file path; any failure is recorded and handed to retryWithUri, whose
	 * answer becomes hasError.
	 */
	private void createMuxer(){
		try{
			muxer = new MediaMuxerProxy(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
		}catch (Exception e){
			e.printStackTrace();
			AnalyticsUtils.recordException(e);
			this.hasError = retryWithUri(e);
		}
	}

	/**
	 * Returns whether the failure stands. Only a FileNotFoundException on Android O or later with
	 * a known path gets a second attempt, through a content Uri created for that path. Any other
	 * case, or a failing retry, returns true and muxer stays null.
	 */
	private boolean retryWithUri(Exception e) {
		if (e instanceof FileNotFoundException){
			// 保存失败，重新创建保存路径的文件uri
			if (TextUtils.isEmpty(outputPath) || Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
				return true;
			}else {
				try {
					Uri uri = FileUtils.createFileUri(Common.getContext(), outputPath, "video/mp4");
					muxer = new MediaMuxerProxy(uri, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
					return false;
				}catch (Exception uriError){
					uriError.printStackTrace();
					AnalyticsUtils.recordException(uriError);
					return true;
				}
			}
		}else {
			return true;
		}
	}

	/**
	 * Starts a new recording: a timestamped file in the movies directory, with .mp4 as the default
	 * extension, becomes the display name and is added to the recent files. nextSegmentName then
	 * prepares the following segment name. Muxer creation runs even when naming failed, so
	 * hasError may come from either step.
	 */
	public MediaMuxerWrapper(final String ext) {
		final String extension = TextUtils.isEmpty(ext) ? ".mp4" : ext;
		try {
			outputPath = createOutputFile(Environment.DIRECTORY_DCIM, extension).toString();
			AppConfig.getInstance().setDisplayName(outputPath);
            AppConfig.getInstance().getRecentFiles().add(outputPath);
            nextSegmentName();
		} catch (Exception e){
			hasError = true;
			e.printStackTrace();
		}
		createMuxer();
		startedTracks = trackCount = 0;
		muxerStarted = false;
	}

	public boolean getHasError() {
		return hasError;
	}

	public synchronized boolean getRecording() {
		return recording;
	}

	public synchronized boolean getMuxerStarted() {
		return muxerStarted;
	}

	public void setFinishListener(FinishRecordListener finishListener) {
		this.finishListener = finishListener;
	}

	/**
	 * Continues into another segment: the output path is the last entry of the recent-files list,
	 * where nextSegmentName appends, and the name after it is prepared again. An empty list makes
	 * get(-1) throw, which is caught and sets hasError.
	 */
	public MediaMuxerWrapper(String saveFilePath, boolean isAppend) {
		if (TextUtils.isEmpty(saveFilePath)) {
		}
		try {
			List<String> files = com.torsavia.aorecorder.common.base.AppConfig.getInstance().getRecentFiles();
			outputPath = files.get(files.size() - 1);
			AppConfig.getInstance().setDisplayName(outputPath);
			nextSegmentName();
		} catch (Exception e){
			hasError = true;
			e.printStackTrace();
		}
		createMuxer();
		startedTracks = trackCount = 0;
		muxerStarted = false;
	}

	public String getOutputPath() {
		return outputPath;
	}

	/**
	 * assign encoder to this class.
	 * @param encoder instance of MediaVideoEncoder or MediaAudioEncoder
	 */
	public void addEncoder(final BaseCodec encoder) {
		// Only a CodecSurfaceEncoder fills the video slot and only an AudioRecordEncoder fills the
		// audio slot; a second encoder for a filled slot, or any other type, throws.
		if (encoder instanceof CodecSurfaceEncoder) {
			if (videoEncoder != null)
				throw new IllegalArgumentException("Video encoder already added.");
			videoEncoder = encoder;
		} else if (encoder instanceof AudioRecordEncoder) {
			if (audioEncoder != null)
				throw new IllegalArgumentException("Video encoder already added.");
			audioEncoder = encoder;
		} else
			throw new IllegalArgumentException("unsupported encoder");
		// trackCount becomes 1 or 2 and is the count onTrackStarted waits for, so every encoder
		// must be added before the first track starts.
		trackCount = (videoEncoder != null ? 1 : 0) + (audioEncoder != null ? 1 : 0);
	}
	public void prepareEncoders() {
		if (videoEncoder != null)
			videoEncoder.prepare();
		if (audioEncoder != null)
			audioEncoder.prepare();
	}
	public boolean anyEncoderActive() {
		boolean videoActive = (videoEncoder != null) && videoEncoder.isActive();
		boolean audioActive = (audioEncoder != null) && audioEncoder.isActive();
		return videoActive || audioActive;
	}
	/**
	 * request start recording from encoder
	 * @return false when a stop was already requested
	 */
	public synchronized boolean start() {
		if (stopRequested) return false;
		recording = true;
		if (videoEncoder != null)
			videoEncoder.startRecording();
		if (audioEncoder != null)
			audioEncoder.startRecording();
		return true;
	}
	/**
	 * request all encoders to stop
	*/
	public synchronized void requestStop() {
		stopRequested = true;
		if (videoEncoder != null)
			videoEncoder.requestStop();
		if (audioEncoder != null)
			audioEncoder.requestStop();
		// A file none of whose tracks started (an encoder that could not be made) ends here too.
		if (startedTracks == 0 && muxer != null)
			onTrackStopped();
	}
	/**
	 * add a track for the given format to the muxer
	 * @param format
	 * @return index of the added track
	 */
	public synchronized int addTrack(MediaFormat format) {
		// Tracks can only be added before muxer.start. The format also goes to the repair writer,
		// so createRepairWriter must run before addTrack for formats to be recorded.
		if (muxerStarted)
			throw new IllegalStateException("muxer already started");
		final int trackIndex = muxer.addTrack(format);
		if (repairWriter != null) {
			repairWriter.addFormat(format);
		}
		return trackIndex;
	}

	public void createRepairWriter(){
		repairWriter = new RepairConfigWriter(outputPath);
	}

	/**
	 * starts muxing on all encoders once all of them are ready
	 * @return true when all encoders are ready
	 */
	public boolean startIfReady() {
        // An absent encoder counts as ready, so a video-only recording starts muxing as soon as
        // its one encoder is ready.
        boolean vr = (videoEncoder != null) ? videoEncoder.isReady() : true;
        boolean ar = (audioEncoder != null) ? audioEncoder.isReady() : true;

		if (vr && ar) {
			if (videoEncoder != null){
                videoEncoder.startMuxing();
            }

			if (audioEncoder != null){
                audioEncoder.startMuxing();
            }
			return true;
		} else
            return false;
	}
	/**
	 * write encoded data to muxer
	 * @param trackIndex
	 * @param byteBuf
	 * @param bufferInfo
	 */
	public synchronized void writeSampleData(final int trackIndex, final ByteBuffer byteBuf, final MediaCodec.BufferInfo bufferInfo) {
		// Nothing is written until at least one track has started. The buffer window is narrowed
		// to offset..offset+size so the muxer reads exactly this sample; for example, offset 0 and
		// size 4096 give position 0 and limit 4096.
		if ((startedTracks > 0) && (byteBuf != null)) {
			byteBuf.position(bufferInfo.offset);
			byteBuf.limit(bufferInfo.offset + bufferInfo.size);
			try {
				// A write failure is printed and dropped, and the timestamp check and repair log
				// still run for the sample.
				muxer.writeSampleData(trackIndex, byteBuf, bufferInfo);
			} catch (Exception e){
				e.printStackTrace();
			}
			trackTimestamp(trackIndex, bufferInfo.presentationTimeUs);
			if (repairWriter != null && videoEncoder != null) {
				boolean isVideoFrame = trackIndex == videoEncoder.trackIndex;
				// Key frames are flagged for the repair log only on the video track.
				boolean isVideoKeyFrame = isVideoFrame && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) > 0;
				repairWriter.addSampleData(isVideoFrame, bufferInfo.size, bufferInfo.presentationTimeUs, isVideoKeyFrame);
			}
		}
	}

	/**
	 * 通知编码器已经开始工作了
	 * if onTrackStarted called track count, call muxer's start method
	 */
	public synchronized boolean onTrackStarted() {
		// Called once by each encoder. With two tracks, the first call returns false and the
		// second starts the muxer, and notifyAll wakes threads waiting on this object.
		startedTracks++;
		if ((trackCount > 0) && (startedTracks == trackCount)) {
			muxer.start();
			muxerStarted = true;
			notifyAll();
		}
		return muxerStarted;
	}
	/**
	 *  all tracks stopped, call muxer's stop method
	 */
	public synchronized void onTrackStopped() {
		// When no track had started, requestStop's direct call drives the count to -1, which still
		// passes the zero-or-below test; a trackCount of zero skips finishing.
		startedTracks--;
		if ((trackCount > 0) && (startedTracks <= 0)) {
			// Stop and release sit in separate try blocks, so the muxer is still released when
			// stop throws.
			try {
				muxer.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				muxer.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			muxer = null;
			muxerStarted = false;

			// Clearing the flag lets start run again on this wrapper; the listener is told before
			// the repair log is closed.
			stopRequested = false;
			if (finishListener != null) {
				finishListener.onRecordFinished(getOutputPath());
			}
			if (repairWriter != null){
				repairWriter.close();
				repairWriter = null;
			}
		}
	}

	public boolean hasPendingOutput() {
		boolean videoPending = (videoEncoder != null) && videoEncoder.hasPendingOutput();
		boolean audioPending = (audioEncoder != null) && audioEncoder.hasPendingOutput();
		return videoPending || audioPending;
	}

	/**
	 * 调用音视频的两个对于videoEncoder的 startEncoding
	 */
	public void drainEncoders() throws IOException {
		// Starts encoding on both encoders and gives both the same start time, read once from
		// System.nanoTime in microseconds, so their timestamps share a zero point.
		final long timeUs = System.nanoTime() / 1000L;
		if (videoEncoder != null) {
			videoEncoder.startEncoding();
			videoEncoder.setStartTimeUs(timeUs);
		}
		if (audioEncoder != null) {
			audioEncoder.startEncoding();
			audioEncoder.setStartTimeUs(timeUs);
		}
	}
	public synchronized void pause() {
		if (videoEncoder != null) {
			videoEncoder.pause();
		}
		if (audioEncoder != null) {
			audioEncoder.pause();
		}
		recording = false;
	}

	public synchronized void resume() {
		if (videoEncoder != null) {
			videoEncoder.resume();
		}
		if (audioEncoder != null) {
			audioEncoder.resume();
		}
		recording = true;
	}

	public boolean isPaused() {
		// Only the video encoder's state is consulted.
		return videoEncoder != null && videoEncoder.isPaused();
	}

	/**
	 * True once a stop was requested and the file is being finished.
	 */
	public boolean canPause() {
		return stopRequested;
	}

	public boolean isWritable() {
		return !hasError && muxer != null;
	}

	/**
	 * Each encoder's stopEncoding runs before its slot is cleared, and clearing the slots lets
	 * addEncoder fill them again.
	 */
	public void releaseEncoders(){
		if (videoEncoder != null) {
			videoEncoder.stopEncoding();
		}
		videoEncoder = null;
		if (audioEncoder != null) {
			audioEncoder.stopEncoding();
		}
		audioEncoder = null;
	}

	public interface FinishRecordListener {
		void onRecordFinished(String path);
	}
}
