/*
 * Captures the screen for the video track. A MediaProjection virtual display renders into a
 * SurfaceTexture, and the DrawTask thread copies each new frame into the encoder's input surface
 * with a rising presentation time, then drains the encoder. prepare obtains the codec input
 * surface, starts the codec and launches DrawTask, whose onStart builds the GL objects and the
 * virtual display and posts the draw loop. Frame-available callbacks arrive on a separate handler
 * thread and hand over through the shared sync monitor and mFrameAvailable. A switch between
 * portrait and landscape rebuilds the display with swapped dimensions, and stopEncoding ends the
 * loop before onStop releases everything.
 */
package com.torsavia.aorecorder.recorder.media;

import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.torsavia.aorecorder.common.base.AppConfig;
import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.common.utils.SensorOrientationManager;
import com.torsavia.aorecorder.common.utils.sp.SPUtils;
import com.torsavia.aorecorder.recorder.dialog.RecordParaDialog;
import com.torsavia.aorecorder.recorder.gldraw.FrameFactory;
import com.torsavia.aorecorder.recorder.glutils.EglTask;
import com.torsavia.aorecorder.recorder.glutils.Texture2dProgram;
import com.torsavia.aorecorder.recorder.glutils.WindowSurface;
import com.torsavia.aorecorder.recorder.manager.RecordManager;

import java.io.IOException;

import unnamed.CodecSurfaceEncoder;
import unnamed.ScreenRecorder;
import unnamed.VideoResolution;

@SuppressWarnings("hiding")
public class MediaScreenEncoder extends CodecSurfaceEncoder implements SensorOrientationManager.OrientationChanged {

	@Override
	public void onOrientationChanged (int rotation){
		String r = "SensorEventListener ======onOrientationChanged  orientation =" + rotation + ", mCurrentRotation =" + mCurrentRotation;
		if ( virtualDisplay != null && ScreenRecorder.getInstance().getBufferSize() == 100 ){
			// recreate the display when switching between portrait and landscape
			if ( mCurrentRotation %2 != rotation%2 ) {

				r = "rotation===" +rotation;
				synchronized (sync) {
					if (virtualDisplay != null) {
						int width = virtualDisplay.getDisplay().getWidth();
						int height = virtualDisplay.getDisplay().getHeight();
						drawTask.resetDisplay(height, width);
					}
				}

				FrameFactory.getInstance().adjustRegion(rotation);
			}
			mCurrentRotation = rotation;
		}
	}

	@Override
	public void onInitRotation(int rotation) {
		String r = "init rotation===" +rotation;
		FrameFactory.getInstance().setOrientation(rotation);
		mCurrentRotation = rotation;
	}

	private static final String TAG = "MediaScreenEncoder";

	/**
	 * Static, so shared by every instance; onStart resets it to 0 so that the first drain check of
	 * a new capture passes.
	 */
	private static long lastDrawTimeMs;

	/**
	 * The GL capture's own rate, so that a GIF recording's rate does not carry over to the next
	 * recording's encoder (CodecSurfaceEncoder.frameRate).
	 */
	private static int frameRate = 30;

	/**
	 * The first frame the draw loop reaches is dropped without being drawn.
	 */
	private boolean skipFirstFrame = true;

    /**
     * Guarded by sync: set by the frame-available listener and consumed by the draw loop.
     */
    private boolean mFrameAvailable; //是否有可用帧
	private final DrawTask drawTask = new DrawTask(null, 2);//屏幕绘制异步线程
	private Surface inputSurface;


	public WindowSurface windowSurface;
	private SensorOrientationManager orientationManager;

	/**
	 * Stays true unless a fixed rate option was parsed. It decides whether the listener waits and
	 * whether the draw loop throttles draining.
	 */
	private boolean adaptiveFps = true;
	private int mCurrentRotation;
	private final Handler mHandler;
	private MediaProjection mediaProjection;

	private final int densityDpi;
	private VirtualDisplay virtualDisplay;
	/**
	 * 4x4 texture transform read from the SurfaceTexture on each latched frame and passed to
	 * drawing.
	 */
	private float[] transformMatrix = new float[16];


	/**
	 * A stored index of 0 means adaptive: 30 fps, or the auto parameters' rate when positive.
	 * Otherwise the option text minus its last three characters must parse as an integer. On
	 * failure it falls back to 30 and stays adaptive. The rate is written to the static
	 * frameRate.
	 */
	private int configureFrameRate(){
		int i = SPUtils.getDefaultInt("Fps", 0);
		String fps = "Adaptive";
		if (i == 0) {
			frameRate = 30;
			VideoResolution params = RecordManager.getInstance().getAutoParams();
			if (params != null && params.getFrameRate() > 0) {
				frameRate = params.getFrameRate();
			}
		} else {
			try {
				// With an option of, say, "60fps", removing the last three characters leaves "60".
				String option = (RecordParaDialog.getFpsOptions())[i];
				int end = option.length() - 3;
				String s = option.substring(0, end);
				frameRate = Integer.parseInt(s);
				fps = (RecordParaDialog.getFpsOptions())[i];
				adaptiveFps = false;
			} catch (Exception e) {
				frameRate = 30;
				e.printStackTrace();
			}
		}
		// The label is the literal "Adaptive" or the chosen option text, and the video name
		// carries the final rate, e.g. "30FPS".
		RecordManager.getInstance().setResolutionLabel(fps);
		AppConfig.getInstance().setVideoName(frameRate + "FPS");
		return frameRate;
	}


	public MediaScreenEncoder(final MediaMuxerWrapper muxer, final Config listener, MediaProjection mediaProjection, final int width, final int height, int densityDpi) {
		super(muxer, listener, width, height);

		// Resolution data is loaded before the rate is chosen because the adaptive case reads the
		// auto parameters.
		RecordManager.getInstance().loadResolution();
		configureFrameRate();

		this.mediaProjection = mediaProjection;

		this.densityDpi = densityDpi;

		// Frame-available callbacks are delivered on this thread's looper rather than on the draw
		// thread; release quits it.
		final HandlerThread thread = new HandlerThread(TAG);
		thread.start();
		mHandler = new Handler(thread.getLooper());
		orientationManager = new SensorOrientationManager(Common.getContext(), this);
	}

	@Override
	public void stopEncoding() {
		super.stopEncoding();
		synchronized (sync) {
			isCapturing = false;
			sync.notifyAll();
		}
	}

	@Override
	public void prepare() {
		// startEncoding returns the codec input surface at the chosen rate; without a codec or a
		// surface nothing starts and no listener is called.
		this.inputSurface = startEncoding("video/avc", frameRate);
		if ((mediaCodec == null) || (this.inputSurface == null)) return;

		try {
			mediaCodec.start();
			isCapturing = true;
			// isCapturing is set before the draw thread starts, because both the loop and the
			// frame listener check it.
			new Thread(drawTask, "ScreenCaptureThread").start();
			if (listener != null) {
				listener.onPrepared(this);
			}
		} catch (final Exception e) {
			if (listener != null) {
				listener.onError();
			}
		}
	}

	@Override
	protected void release() {
		mHandler.getLooper().quit();
		super.release();
		orientationManager.release();
	}

    /**
     * Last timestamp handed to the encoder; each new one must exceed it.
     */
    private long lastPresentationTimeUs;

	private final class DrawTask extends EglTask {
		private final Runnable drawRunnable = new Runnable() {
			@Override
			public void run() {
                // isTracking means a stop was requested or capture is paused, and it blocks
                // drawing; frameAvailableSoon means a frame is waiting and capture is not paused.
                boolean isTracking = false, frameAvailableSoon = false;
				synchronized (sync) {
                    isTracking = requestStop || MediaScreenEncoder.this.isPaused();
                    frameAvailableSoon = mFrameAvailable && !MediaScreenEncoder.this.isPaused();
				    if (!frameAvailableSoon){
					    try {
							// Waits at most one frame interval, then re-reads both flags; the flag
							// is cleared on both paths, so each frame is handled once.
							sync.wait(frameIntervalMs);

                            isTracking = requestStop || MediaScreenEncoder.this.isPaused();
                            frameAvailableSoon = mFrameAvailable && !MediaScreenEncoder.this.isPaused();

							mFrameAvailable = false;
						} catch (final InterruptedException e) {
							return;
						}
                    } else{
                        mFrameAvailable = false;
                    }
				}

				// Checked after the wait, so a stop during the wait ends the loop without posting
				// it again.
				if (!isCapturing) {
					release();
					return;
				}

				if (frameAvailableSoon) {
					// Latches the newest frame and its transform whenever one is available, even
					// when a requested stop keeps it from being drawn.
					surfaceTexture.updateTexImage();
					surfaceTexture.getTransformMatrix(transformMatrix);
				}

                if (!isTracking && !isSuspended()) {
                    if (skipFirstFrame){
                        skipFirstFrame = false;
                    } else if (frameAvailableSoon) {
						// Microseconds since the encoder's start time. A value not above the last
						// one becomes last + 100: with last 1,000,000 and now 999,950, the result
						// is 999,950 + 100 + 50 = 1,000,100.
						long presentationTimeUs = (System.nanoTime() / 1000L) - startTimeUs;
						if(presentationTimeUs <= lastPresentationTimeUs){
							presentationTimeUs += (100L + (lastPresentationTimeUs - presentationTimeUs));
						}
						windowSurface.makeCurrent();
						FrameFactory.getInstance().drawTexture(textureId, transformMatrix);
						// The window surface takes nanoseconds, hence the factor of 1000.
						windowSurface.setPresentationTime(presentationTimeUs * 1000L);
                        windowSurface.swapBuffers();
                        lastPresentationTimeUs = presentationTimeUs;
                    }
                }


				// Switches back to the task's own EGL surface before clearing, leaving the encoder
				// surface as drawn.
				makeCurrent();

				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
				GLES20.glFlush();

				// Fixed-rate capture drains on every pass. Adaptive capture drains only when more
				// than min(15, interval) ms have passed since the last drain; at 30 fps the
				// interval is 33, so the limit is 15 ms.
				if (!adaptiveFps || (Math.abs(lastDrawTimeMs - System.currentTimeMillis()) > Math.min(15, frameIntervalMs))) {
					frameCount += 1;
					drain();
					lastDrawTimeMs = System.currentTimeMillis();
					if (listener != null) {
						listener.onFrameWritten();
					}
				}

				// Posts itself again, making this runnable the capture loop until isCapturing
				// turns false.
				post(this);
			}
		};

		private long frameIntervalMs;

		private SurfaceTexture surfaceTexture;

		private int textureId;
		private Surface surface;

		private final SurfaceTexture.OnFrameAvailableListener frameListener = new SurfaceTexture.OnFrameAvailableListener() {

			@Override
			public void onFrameAvailable(final SurfaceTexture st) {

                if (!isCapturing) return;

				synchronized (sync) {
                    // In fixed-rate mode the callback first waits up to one frame interval, which
                    // releases sync meanwhile, before flagging the frame.
                    if (!adaptiveFps) {
                        try {
                            sync.wait(frameIntervalMs);
                        } catch (InterruptedException e) {
                        }
                    }
                    mFrameAvailable = true;
					sync.notifyAll();
				}
			}
		};

		public DrawTask(final EGLContext shared_context, final int flags) {
			super(shared_context, flags);
		}

		@Override
		protected void onStart() {
			// Runs on the task's EGL thread. The texture, its SurfaceTexture and its Surface form
			// the virtual display's target, and the encoder input is wrapped as an EGL window
			// surface.
			FrameFactory.getInstance().init(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT), MediaScreenEncoder.this.width, MediaScreenEncoder.this.height);

			textureId = FrameFactory.getInstance().createTexture();
			surfaceTexture = new SurfaceTexture(textureId);
			surfaceTexture.setDefaultBufferSize(MediaScreenEncoder.this.width, MediaScreenEncoder.this.height);
			surface = new Surface(surfaceTexture);
			surfaceTexture.setOnFrameAvailableListener(frameListener, mHandler);

			windowSurface = new WindowSurface(getEglCore(), inputSurface);

			// Truncated to whole milliseconds: 30 fps gives 33 and 60 gives 16.
			frameIntervalMs = (long) ((1000.0f) / frameRate);

			// The display mirrors the screen at the encoder's size into surface, which feeds
			// textureId.
			virtualDisplay = mediaProjection.createVirtualDisplay("Capturing Display", MediaScreenEncoder.this.width, MediaScreenEncoder.this.height, densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, surface, null, null);


			lastDrawTimeMs = 0;

			post(drawRunnable);
		}

		@Override
		protected void onStop() {
			// Runs under sync, so onOrientationChanged cannot rebuild the display while it is
			// being torn down; stopping the projection also clears the one stored in AppConfig.
			synchronized (sync) {
				FrameFactory.getInstance().release();
				if (surface != null) {
					surface.release();
					surface = null;
				}
				if (surfaceTexture != null) {
					surfaceTexture.release();
					surfaceTexture = null;
				}
				if (windowSurface != null) {
					windowSurface.release();
					windowSurface = null;
				}
				makeCurrent();
				if (virtualDisplay != null){
					virtualDisplay.release();
					virtualDisplay = null;
				}
				if (mediaProjection != null){
					mediaProjection.stop();
					mediaProjection = null;
					com.torsavia.aorecorder.common.base.AppConfig.getInstance().setMediaProjection(null);
				}
			}
		}

		@Override
		protected boolean handleMessage(final int what, final int arg1, final Object obj) {
			return false;
		}

		@Override
		protected boolean handleError(final Exception e) {
			return false;
		}

        public void resetDisplay(int width, int height) {
			// Does nothing until onStart has built the texture target, or once the projection is
			// gone. Otherwise it releases the old display and creates a new one at the given size,
			// which onOrientationChanged passes swapped.
			if (surfaceTexture == null || surface == null || mediaProjection == null) {
				return;
			}
			if ( virtualDisplay!= null ){
				virtualDisplay.release();
				virtualDisplay = null;
			}
			String v = "resetdisplay, width=" + width + ",height=" + height;

			surfaceTexture.setDefaultBufferSize(width, height);
			virtualDisplay = mediaProjection.createVirtualDisplay("Capturing Display", width, height, densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, surface, null, null);
        }
    }
}
