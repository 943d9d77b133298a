/*
 * Runs one video export inside an Android service on a hardware encoder engine, and keeps its
 * progress and status flags in SavePrefs and EncodePrefs so an unfinished save can be picked up
 * again after the service restarts. When the service is ready, it either restores an unfinished
 * task through startNewSavingTask, which wipes the stored state first, or posts message 20484,
 * which handleMessage turns into continueSaving. Both paths end in startHardwareSaving, which caps
 * attempts with a stored retry count and installs a callback that turns engine events into 20481
 * progress and 20482 result messages on clientHandler. The keepAlive flag blocks a second start
 * while one runs, and onConvertingDone either retries or reports the result to the client and
 * stops the service.
 */
package com.jalralin.instashot.service;

import android.app.Service;
import android.content.Context;
import android.os.Message;

import com.jalralin.instashot.videoengine.VideoEditor;

import unnamed.Analytics;
import unnamed.AppSettings;
import unnamed.DensityUtils;
import unnamed.EncodePrefs;
import unnamed.FileUtils;
import unnamed.ForegroundHelper;
import unnamed.HardwareVideoEngine;
import unnamed.Logger;
import unnamed.FileLogger;
import unnamed.CrashReporter;
import unnamed.MediaScanner;
import unnamed.NoopSaveDelegate;
import unnamed.SaveCallback;
import unnamed.SaveDelegate;
import unnamed.SaveParams;
import unnamed.SavePrefs;

public class HardwareVideoSaveHandler extends BaseVideoServiceHandler {
	private static final String TAG = "HWVideoServiceHandler";
	/**
	 * Rebuilt by initVideoEngine on every call to startHardwareSaving, and null until the first
	 * one, which is why the release paths check it.
	 */
	private HardwareVideoEngine hwEngine;
	/**
	 * Copied from saveParams when a task starts or continues; onConvertingDone passes it to the
	 * media scanner after a successful save that is not in the background.
	 */
	private String outputPath;
	private boolean continuedSaving;
	/**
	 * Created lazily by ensureSaveDelegate once saveParams exist, and never replaced after that.
	 */
	private SaveDelegate saveDelegate;
	/**
	 * progressStartTime is set to -1 after the first progress update so its step runs once;
	 * saveStartTime is used once on success to compute the cost per second of output.
	 */
	private long progressStartTime, saveStartTime;
	/**
	 * Once non-null, continueSaving and canStartSaving refuse to start another task.
	 */
	private SaveParams saveParams;

	HardwareVideoSaveHandler(Service service) {
		super(service);
	}

	/**
	 * 视频输出的最小尺寸
	 */
	private static final float MIN_VIDEO_SIZE = 720;
	/**
	 * Scales width and height by 0.75 and the bitrate by its square in adjustOutputSize.
	 */
	private static final float RATIO_CLIP_REVERSE = 0.75f;
	/**
	 * The stored last reverse frame count that makes adjustOutputSize shrink the output.
	 */
	private static final int CLIP_REVERSE_THRESHOLD = 15;

	private void startNewSavingTask() {
		if (keepAlive) {
			return;
		}
		FileLogger.debug(TAG, "startNewSavingTask");
		currentState = 0;
		flags = 0;
		// resetSavingState also sets the retry count to 0, so a restored task gets its full set of
		// attempts in startHardwareSaving.
		cancelSaving();
		resetSavingState();// 重置
		EncodePrefs.setSavingStarted(appContext, true);
		outputPath = saveParams.outputPath;//输出路径
		// 重置时间
		progressStartTime = System.currentTimeMillis();
		saveStartTime = System.currentTimeMillis();

		// 开始保存视频
		startHardwareSaving();
	}

	/**
	 * Both the new engine and VideoEditor report to clientHandler, so engine events arrive on the
	 * same handler as the service messages.
	 */
	private void initVideoEngine() {
		hwEngine = new HardwareVideoEngine(appContext);
		hwEngine.init(clientHandler);
		VideoEditor.setMessageHandler(clientHandler);
	}

	private SaveCallback createEncodeCallback() {
		return new SaveCallback() {
			// Stays -1 until the first progress report; handleEncodeResult treats any value of 0
			// or less as a failure before any output.
			private int savingProgress = -1;

			@Override
			public void onEncodeStart() {
				Message msg = clientHandler.obtainMessage(4098);
				msg.arg1 = 0;
				msg.arg2 = 0;
				FileLogger.debug(TAG, "EncodeStart");
			}

			@Override
			public void onProgressUpdate(int max, int progress) {
				if (progress >= max) {
					progress = max;
				}

				savingProgress = progress;
				Message msg = clientHandler.obtainMessage(20481);
				msg.arg1 = 1;
				int progressPercent = (int) ((progress * 1.0f / max) * 100);
				msg.arg2 = (progressPercent);
				clientHandler.sendMessage(msg);
			}

			// Code 0 sends 20482 with arg1 1. Code 5120 sends it with arg1 0 only while no error
			// code is stored. Code 5383 sends nothing. Any other code is sent negated, so 5392
			// becomes arg1 -5392.
			private void handleEncodeResult(int result) {
				FileLogger.debug(TAG, "processEncodeResult=" + result);

				switch (result) {
					case 0: {
						Message message = clientHandler.obtainMessage(20482);
						message.arg1 = 1;
						clientHandler.sendMessage(message);
						return;
					}
					case 5120: {
						int err = SavePrefs.getErrorCode(appContext);
						if (err == 0) {
							Message message = clientHandler.obtainMessage(20482);
							message.arg1 = 0;
							clientHandler.sendMessage(message);
						}
						break;
					}
					case 5383:
						break;
					default: {
						FileLogger.debug(TAG, "mSavingProgress=" + savingProgress);
						Message msg = Message.obtain(clientHandler, 20482);
						msg.arg1 = (-result);
						//  使用硬件编码失败, 禁用下次
						if (savingProgress <= 0 && result == 5392) {
							// 表示硬件编码失败
							EncodePrefs.setHwSupported(appContext, false);
						}
						// 进度为零就出错, 上报异常
						if (savingProgress <= 0) {
							Exception e = new Exception("Failed with progress 0");
							CrashReporter.logException(appContext, e, false, null, false);
						}
						clientHandler.sendMessage(msg);
						break;
					}
				}
			}

			@Override
			public void onEncodeFinished(int code) {
				handleEncodeResult(code);
			}
		};
	}

	/**
	 * The engine is built before the keepAlive check. A stored count above 5 reports 20482 with
	 * -4871 and returns without setting keepAlive. Otherwise the count is incremented and saved
	 * before the start, so attempts survive a restart: a count of 5 passes and becomes 6, and the
	 * next call is refused.
	 */
	private void startHardwareSaving() {
		initVideoEngine();
		if (keepAlive) {
			return;
		}

		int retryCount = SavePrefs.getRetryCount(appContext);
		if (retryCount > 5) {
			Message msg = Message.obtain(clientHandler, 20482);
			msg.arg1 = -4871;
			clientHandler.sendMessage(msg);
			return;
		}

		// Set before the engine starts, so later calls to startNewSavingTask, continueSaving and
		// canStartSaving see a running save and back off.
		keepAlive = true;
		if (saveParams != null) {
			// Any throwable from building the log text is printed and dropped, so logging cannot
			// stop the save.
			try {
				FileLogger.debug(TAG, "param:" + saveParams);
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
		}
		retryCount++;
		SavePrefs.setRetryCount(appContext, retryCount);
		continuedSaving = false;
		FileLogger.debug(TAG, "setSavingWithHardWare=true, " + SavePrefs.getRetryCount(appContext));
		EncodePrefs.setSavingWithHardware(appContext, true);

		// The params and the callback must be set on the engine before start.
		hwEngine.setSaveParams(saveParams);
		hwEngine.setCallback(createEncodeCallback());
		FileLogger.debug(TAG, "VideoProcess::Start -- Use HW Codec Process Video----");
		hwEngine.start();
	}

	/**
	 * Clears every stored flag of the last save, sets the retry count to 0 and sets the last
	 * result code to -1.
	 */
	private void resetSavingState() {
		SavePrefs.clearSavingTime(appContext);// 清除开始时间
		SavePrefs.clearOutputSize(appContext);// 清除之前保存记录大小
		SavePrefs.clearLastProgress(appContext);// 最后的进度
		SavePrefs.clearPauseState(appContext);// 清除暂停状态
		SavePrefs.setSavingPaused(appContext, false);
		SavePrefs.setClientCrashed(appContext, false);
		SavePrefs.setErrorCode(appContext, 0); // 处理中的错误码
		SavePrefs.setRetryCount(appContext, 0);
		SavePrefs.setReversing(appContext, false);
		SavePrefs.setConverting(appContext, false);
		SavePrefs.setConvertDone(appContext, false);
		EncodePrefs.setEncodingActive(appContext, false);
		SavePrefs.setLastResultCode(appContext, -1);
	}

	/**
	 * Runs only with no task in memory, nothing running and the finished flag set. It does not
	 * call resetSavingState, unlike startNewSavingTask, so the stored retry count carries over
	 * into startHardwareSaving.
	 */
	private void continueSaving() {
		if (saveParams != null || keepAlive || !EncodePrefs.isSaveFinished(appContext)) {
			return;
		}

		saveParams = EncodePrefs.loadSaveParams(appContext);
		if (saveParams == null) {
			return;
		}
		adjustOutputSize();
		// initialized mirrors the background flag; onUpdateProgress and onConvertingDone branch on
		// it.
		initialized = saveParams.background;
		outputPath = saveParams.outputPath;
		progressStartTime = System.currentTimeMillis();
		saveStartTime = System.currentTimeMillis();
		FileLogger.debug(TAG, "Continue saving video");
		continuedSaving = true;
		startHardwareSaving();
	}

	@Override
	public void handleMessage(Message msg) {
		// 20484 is posted by onServiceReady and handled here; every other message goes to the base
		// class.
		if (msg.what == 20484) {
			continueSaving();
			return;
		}
		super.handleMessage(msg);
	}

	@Override
	public void onUpdateProgress(Message msg) {
		int progressPercent = msg.arg2;
		flags = progressPercent;
		SavePrefs.setSavedProgress(appContext, progressPercent);
		if (currentState != 1) {
			currentState = 1;
		}

		if (progressStartTime > 0) {
			float t = (System.currentTimeMillis() - progressStartTime) / 1000.0f;
			Math.round(Math.ceil(t));
			progressStartTime = -1;
		}
		Logger.log(TAG, "UpdateProgress:" + progressPercent + "%");
		// With no client messenger while a save runs, onSavingPaused sets started to true when a
		// delegate exists, so later updates take the delegate branch below.
		if (replyMessenger == null && !started && keepAlive) {
			onSavingPaused();
		}

		if (!started || initialized) {
			Message message = Message.obtain(null, 4098);
			message.arg1 = (msg.arg1);
			message.arg2 = (msg.arg2);
			sendToClient(message);
		} else {
			onProgressChanged(appContext, progressPercent);
		}
	}

	@Override
	public void onSavingPaused() {
		// started becomes true only when a delegate exists, that is once saveParams is set.
		ensureSaveDelegate();
		if (saveDelegate != null) {
			saveDelegate.onSavingPaused();
			started = true;
		}
	}

	@Override
	public void onPauseSaving() {
		ensureSaveDelegate();
		// Cleared even when there is no delegate.
		started = false;
		if (saveDelegate != null) {
			saveDelegate.pause();
		}
	}

	@Override
	public void onProgressChanged(Context context, int progress) {
		ensureSaveDelegate();
		if (saveDelegate != null) {
			saveDelegate.onProgress(context, progress);
		}
	}

	@Override
	public void onAppStateChanged(Context context, boolean foreground) {
		ensureSaveDelegate();
		if (saveDelegate != null) {
			saveDelegate.onAppStateChanged(context, foreground);
		}
	}

	private void ensureSaveDelegate() {
		// Background or reversed saves get a NoopSaveDelegate, all others a
		// DefaultServiceNotification; nothing is made while saveParams is null.
		if (saveParams != null && saveDelegate == null) {
			if (saveParams.background || saveParams.reversed) {
				saveDelegate = new NoopSaveDelegate();
			} else {
				saveDelegate = new DefaultServiceNotification(appContext, service);
			}
		}
	}

	@Override
	public void onServiceReady() {
		super.onServiceReady();
		if (AppSettings.isServiceEnabled(appContext)) {
			ForegroundHelper.setForeground(appContext, true);
		}
		String processName = DensityUtils.getProcessName(appContext);
		FileLogger.info(processName, "instashotservice");
		if (restoreSavingTask() || !canStartSaving()) {
			return;
		}
		Message message = Message.obtain(clientHandler, 20484);
		clientHandler.sendMessage(message);
	}

	private boolean canStartSaving() {
		boolean finished = EncodePrefs.isSaveFinished(appContext);
		// True only with no params in memory, no running save, the finished flag set and no save
		// in progress in SavePrefs.
		return !(saveParams != null || keepAlive || !finished || SavePrefs.isSavingInProgress(appContext));
	}

	/**
	 * Returns true only when the finished flag is unset and stored params load. The true result
	 * stops onServiceReady from posting 20484.
	 */
	private boolean restoreSavingTask() {
		boolean finished = EncodePrefs.isSaveFinished(appContext);
		if (finished) {
			return false;
		}
		SaveParams params = EncodePrefs.loadSaveParams(appContext);
		if (null == params) {
			return false;
		}
		saveParams = params;
		initialized = saveParams.background;
		startNewSavingTask();
		return true;
	}

	@Override
	public void onSaveFailed(Message msg) {
		EncodePrefs.setLastResultCode(appContext, -100);
		SavePrefs.setErrorCode(appContext, msg.arg1);
		Message message = Message.obtain(clientHandler, 20482);
		message.arg1 = -6145;
		message.arg2 = (-msg.arg1);
		clientHandler.sendMessage(message);
		releaseVideoEngine();
	}

	@Override
	public void onCancelHardwareSaving(Message msg) {
		keepAlive = false;
		if (hwEngine != null) {
			FileLogger.debug(TAG, "cancel hardware saving");
			hwEngine.release();
		}
	}

	@Override
	public void onClientRequestStart(Message msg) {
		FileLogger.debug(TAG, "onClientRequestSaving");
		restoreSavingTask();
	}

	@Override
	public void onClientRequestCrash(Message msg) {
		FileLogger.debug(TAG, "onClientRequestCrash");
		VideoEditor.nativeCauseCrash();
		try {
			Thread.sleep(20 * 1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClientRequestCancel(Message msg) {
		FileLogger.debug(TAG, "MSG_CLIENT_VIDEO_PROCESS_CANCEL received");
		keepAlive = false;
		resetSavingState();
		if (hwEngine != null) {
			FileLogger.debug(TAG, "cancel hardware saving");
			hwEngine.release();
		}
	}

	@Override
	public void onConvertingDone(Message msg) {
		currentState = 3;
		Logger.log(TAG, "VideoProcess:SERVICE_STATE_CONVERTING_DONE:" + msg.arg1 + ", " + msg.arg2);
		keepAlive = false;
		if (msg.arg1 > 0) {
			if (saveStartTime > 0 && saveParams != null) {
				long time = System.currentTimeMillis() - saveStartTime;
				long duration = Math.max(1, saveParams.durationMs / 1000);
				int timeCost = (int) (time / duration);
				saveStartTime = -1;
				Logger.log(TAG, "timeCost:" + timeCost);
				Analytics.logEvent("VideoEditSaveTime", "" + timeCost);
			}
			EncodePrefs.clearSaveParams(appContext);
		} else if (msg.arg1 < 0 && EncodePrefs.loadSaveParams(appContext) != null) {
			if (SavePrefs.getErrorCode(appContext) == 0 && msg.arg2 != 8199 && SavePrefs.getRetryCount(appContext) < 5) {
				startHardwareSaving();
				return;
			}
		}
		SavePrefs.setConverting(appContext, true);
		// 暂停并转发消息
		onPauseSaving();
		// The result goes to the client as 4099, carrying arg1.
		Message message = Message.obtain(null, 4099);
		message.arg1 = (msg.arg1);
		sendToClient(message);
		// With no client connected, the result and time are stored, and the delegate is told
		// whether arg1 was 0 or more.
		if (replyMessenger == null) {
			started = false;
			onAppStateChanged(appContext, msg.arg1 >= 0);
			EncodePrefs.setLastErrorCode(appContext, msg.arg1);
			EncodePrefs.setLastSaveTime(appContext, System.currentTimeMillis());
		}
		// Only successful saves that are not in the background are scanned.
		if (msg.arg1 > 0 && outputPath != null) {
			if (!initialized) {
				MediaScanner.scanFile(appContext, outputPath);
			}
		}
		try {
			// Each outcome that reaches this point ends the service.
			service.stopSelf();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void stopSaving() {
		// Releases the engine if one was ever built, otherwise falls back to the base cancel.
		if (hwEngine != null) {
			releaseVideoEngine();
		} else {
			cancelSaving();
		}
	}

	private void releaseVideoEngine() {
		if (hwEngine != null) {
			hwEngine.release();
			FileLogger.debug(TAG, "forceReleaseVideoEngine");
		}
	}

	/**
	 * 调整反转视频的输出尺寸
	 */
	private void adjustOutputSize() {
		if (saveParams == null) {
			return;
		}
		// For a reversed save whose last frame count is 15, earlier output is deleted. Then it
		// shrinks only if the smaller edge stays at 720 or more: 1920x1080 gives 810, so the
		// output becomes 1440x810 and a bitrate of 10000000 becomes 5625000. For 1280x720 the edge
		// is 540, so the files are deleted and the size is unchanged.
		int frames = SavePrefs.getLastFrameCount(appContext);
		if (saveParams.reversed && frames >= 0) {

			if (frames == CLIP_REVERSE_THRESHOLD) {
				// 删除之前的输出文件, 并把输出尺寸缩小到75%
				FileUtils.deleteFile(saveParams.rawPath);
				FileUtils.deleteFile(saveParams.basePath + ".h264");
				FileUtils.deleteFile(saveParams.basePath + ".h");
				float minEdge = Math.min(saveParams.width, saveParams.height) * RATIO_CLIP_REVERSE;
				if (minEdge >= MIN_VIDEO_SIZE) {
					saveParams.width = alignToEven((int) (saveParams.width * RATIO_CLIP_REVERSE));
					saveParams.height = alignToEven((int) (saveParams.height * RATIO_CLIP_REVERSE));
					saveParams.bitrate = (int) (saveParams.bitrate * RATIO_CLIP_REVERSE * RATIO_CLIP_REVERSE);
					// Persisting the new params means any later load uses the smaller size.
					EncodePrefs.saveSaveParams(appContext, saveParams);
				}
			}
			String msg = "checkOutputSize lastReverseFrameCount = " +
					frames + ", videoWidth = " + saveParams.width +
					", videoHeight = " + saveParams.height;
			FileLogger.warn(TAG, msg);
		}
	}

	/**
	 * Rounds odd values up by one, so 809 becomes 810; for negatives, -3 becomes -2.
	 */
	public static int alignToEven(int size) {
		if (size % 2 != 0) {
			size++;
		}
		return size;
	}
}
