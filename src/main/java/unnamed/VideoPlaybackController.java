/*
 * Process-wide singleton that drives a native editing player and draws its frames with OpenGL ES
 * 2. The player reports frames to onFrameAvailable and states to onPlayState; the frame and its
 * snapshot are stored under the object lock and a render is requested. drawFrame needs the GL
 * context current and takes the same lock. It builds a TrackInfo from the frame's surfaces, runs
 * the effect, pip, size and callback mappers, renders through RenderPipeline and draws the
 * resulting texture. Editing calls go to the player, while the controller keeps count of clips,
 * pip indices and audio track ids.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;

import com.jalralin.instashot.player.DefaultImageLoader;
import com.jalralin.instashot.player.EditablePlayer;
import com.jalralin.instashot.player.FrameInfo;
import com.jalralin.instashot.player.PlayerApi;
import com.jalralin.instashot.player.SurfaceHolder;
import com.jalralin.instashot.player.VideoClipProperty;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import androidx.core.util.Consumer;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class VideoPlaybackController implements FrameConsumer, PlayerApi.PlaybackCallback, PlayerApi.FrameCallback {
   /**
    * Volatile, so the double-checked locking in getInstance publishes a fully built controller.
    */
   private static volatile VideoPlaybackController instance;
   /**
    * One list shared by every TrackInfo. buildFrameData clears and refills it for each frame, so a
    * track's segments stay valid only until the next build.
    */
   private static final List<HolderEntry> pipSurfaces = new ArrayList();
   private Context context;
   private GlRenderHost glHandler;
   private FrameRenderer renderer;
   private RenderPipeline renderPipeline;
   private DefaultImageLoader imageLoader;
   private PlayerApi player;
   private FrameConsumer.PlayerListener stateListener;
   private FrameConsumer.SeekListener positionListener;
   /**
    * The newest frame from the player, with its snapshot below it. Both are written in
    * onFrameAvailable and read in drawFrame under the object lock.
    */
   private FrameInfo currentFrame;
   private FrameSnapshot currentFrameData;
   private Mapper<ClipKey, Long> seekMapper;
   private Mapper<FrameSnapshot, Void> frameCallback;
   private Mapper<FrameSnapshot, EffectProperty> frameFilter;
   private Mapper<List<HolderEntry>, List<HolderEntry>> pipFilter;
   private MainThreadBitmapConsumer pendingCapture;
   /**
    * The last state from onPlayState, a code from 0 to 5 as named in stateName.
    */
   private int playState = 0;
   /**
    * True from a seek request until onPlayState reports 2, 3, 5, or 4 without a restart.
    */
   private boolean seeking;
   /**
    * Timeline position of the last seek, or of the shown frame while playing.
    */
   private long seekPosition;
   private boolean autoStart;
   /**
    * Set by setViewport. The next draw latches new images of the first and second surface holders,
    * then clears it.
    */
   private boolean needsTexUpdate;
   private TaskExecutor executor;
   private Frame currentRenderResult;
   private ClipSizeSampler sampler;
   /**
    * Once true, fillFrameInfo stops asking the size sampler for clip sizes.
    */
   private volatile boolean released;
   /**
    * One-shot frame request served by renderPendingFrame; a newer request replaces an older one.
    */
   private MainThreadBitmapConsumer pendingBitmapRequest;
   private Handler mainHandler;
   /** Player track id of each audio clip added (by identity). */
   private final Map<AudioClip, Integer> audioTracks = new IdentityHashMap<>();
   /**
    * Ids are handed out in increasing order and never reused, even after removals or
    * removeAllTracks.
    */
   private int nextAudioTrackId;
   /**
    * Counts addClip calls minus removeClip calls; removeAllClips uses it to know which indices to
    * remove.
    */
   private int clipCount;
   /**
    * A sorted set, so removeAllPips removes in ascending index order and adding the same index
    * twice keeps one entry.
    */
   private final TreeSet<Integer> pipIndices = new TreeSet<>();
   /**
    * -1 means no seek is pending; start consumes any other value.
    */
   private long pendingSeek = -1L;
   private boolean recordMode;
   private boolean muted;
   private boolean editingBackground;

   /**
    * Private, so instances come only from getInstance. The GL host is fully configured before the
    * player is created and its listeners are set.
    */
   private VideoPlaybackController() {
      this.context = AppContext.get();
      this.glHandler = new GlRenderHost(this.context);
      this.glHandler.setGlVersion(2);
      this.glHandler.setEglConfig(8, 8, 8, 8, 16, 0);
      this.glHandler.setRenderer(new PreviewRenderer(this));
      this.glHandler.setRenderMode(0);
      this.glHandler.setPreserveEglContext(true);
      // SurfaceHolders built in addClip and addPip get this executor, so their work is queued on
      // the GL host.
      this.executor = new VideoPlaybackController.RunnableExecutor(this.glHandler);
      int screenSize = AppUtils.getMinScreenSize(this.context);
      this.renderPipeline = new RenderPipeline(this.context);
      boolean isSupported = AppUtils.isGpuCompatible(this.context);
      this.player = new EditablePlayer(0, null, isSupported);
      FileLogger.log("VideoPlayer", "isNativeGlesRenderSupported=" + isSupported);
      this.player.setStateListener(this);
      this.player.setFrameListener(this);
      // The image loader works at no less than 480 pixels: a minimum screen size of 360 gives 480,
      // while one of 1080 stays 1080.
      screenSize = Math.max(screenSize, 480);
      this.imageLoader = new DefaultImageLoader(this.context, screenSize, screenSize, AppUtils.getCacheDir(this.context));
      this.player.setImageLoader(this.imageLoader);
      this.mainHandler = new Handler(Looper.getMainLooper());
   }

   /**
    * Runs right after drawRender in drawFrame, so it copies the frame just drawn from the current
    * framebuffer into a bitmap of the surface size. If anything throws, the request is kept and
    * tried again on the next draw.
    */
   private void captureFrame(int width, int height) {
      if (this.pendingCapture != null) {
         try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            GPUImageNativeLibrary.copyToBitmap(0, 0, bitmap);
            Bitmap rotated = BitmapUtils.rotate(bitmap, 0.0F, 1);
            MainThreadBitmapConsumer capture = this.pendingCapture;
            if (capture != null) {
               capture.accept(rotated);
               this.pendingCapture = null;
            }
         } catch (Throwable e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * Runs on an io thread. Errors are logged and swallowed and true is returned either way, so the
    * Completable completes normally.
    */
   private static Boolean releasePlayerInternal(PlayerApi player, GlRenderHost glHost) {
      try {
         FileLogger.log("VideoPlayer", "releasing player...");
         player.release();
         if (glHost != null) {
            glHost.release();
         }
      } catch (Exception e) {
         e.printStackTrace();
         FileLogger.log("VideoPlayer", "releaseMediaPlayerAsync: " + e.getMessage());
      }

      return true;
   }

   private static void logReleaseStart(Disposable disposable) {
      FileLogger.log("VideoPlayer", "start releasing the player");
   }

   private static void logReleaseDone() {
      FileLogger.log("VideoPlayer", "player release completed");
   }

   /**
    * The player and host are copied into locals before the fields are nulled, so the background
    * release still reaches them. The fields are cleared at once, which turns every later
    * null-checked call into a no-op.
    */
   private void releasePlayer() {
      PlayerApi player_nativePtr = this.player;
      GlRenderHost glRenderHost = this.glHandler;
      Completable.fromCallable(() -> releasePlayerInternal(player_nativePtr, glRenderHost))
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .doOnSubscribe(VideoPlaybackController::logReleaseStart)
              .doFinally(() -> logReleaseDone())
              .subscribe(() -> { }, Throwable::printStackTrace);
      this.player = null;
      this.glHandler = null;
   }

   private void clearCurrentRender() {
      this.setCurrentRender(null);
   }

   /**
    * Queued on the GL host by destroy, since the pipeline and the last rendered frame hold GL
    * resources. The frame cache is cleared as well.
    */
   private void releaseRenderer() {
      this.renderPipeline.release();
      this.renderPipeline = null;
      if (this.currentRenderResult != null) {
         this.currentRenderResult.release();
         this.currentRenderResult = null;
      }

      FrameCache.get().clear();
   }

   private void dereferenceFrame() {
      if (this.currentFrame != null) {
         this.currentFrame.dereference();
      }
   }

   /**
    * Serves a frame request by finding the surface holder in this track that matches the request's
    * tag. When none matches, or an error is printed, the request stays pending for a later frame.
    */
   private void renderPendingFrame(TrackInfo track) {
      if (this.pendingBitmapRequest != null) {
         try {
            SurfaceHolder holder = (new ClipHolderResolver(this.seekMapper)).resolveHolder(track, this.pendingBitmapRequest.getTag());
            if (holder != null) {
               float[] defaultValues = this.pendingBitmapRequest.getDefaultValues();
               Bitmap bitmap = (new FrameBitmapCapturer(defaultValues)).captureFrame(holder);
               this.pendingBitmapRequest.accept(bitmap);
               this.pendingBitmapRequest = null;
            }
         } catch (Throwable e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * Releases the previous result unless it is the same object, so drawing the kept frame again
    * does not free it.
    */
   private void setCurrentRender(Frame frame) {
      if (this.currentRenderResult != null && this.currentRenderResult != frame) {
         this.currentRenderResult.release();
      }

      this.currentRenderResult = frame;
   }

   @Override
   public void stopNative() {
      if (this.player != null) {
         this.player.stop();
      }

   }

   /**
    * Called at the start of drawFrame and balanced by dereferenceFrame in its finally block, so
    * the frame stays referenced while it is drawn.
    */
   private void referenceFrame() {
      if (this.currentFrame != null) {
         this.currentFrame.reference();
      }
   }

   /**
    * Runs on the main thread, posted through mainHandler from onFrameAvailable.
    */
   private void notifyPosition() {
      if (this.positionListener != null) {
         this.positionListener.onPositionChanged(this.getCurrentPosition());
      }
   }

   /**
    * Nothing is logged when no listener is set.
    */
   private void notifyState(int state) {
      if (this.stateListener != null) {
         this.stateListener.onStateChanged(state, 0, 0, 0);
         FileLogger.log("VideoPlayer", "state = " + this.stateName(state));
      }
   }

   private Frame renderFrame(TrackInfo track) {
      // Returns null without a pipeline, as after destroy, or without a track. drawFrame then
      // clears the screen.
      return this.renderPipeline != null && track != null ? this.renderPipeline.render(track) : null;
   }

   /**
    * Maps a state code to its log name; for example 3 gives STATE_PLAYING, and an unknown 7 gives
    * just 7.
    */
   private String stateName(int state) {
      return state != 0 ? (state != 1 ? (state != 2 ? (state != 3 ? (state != 4 ? (state != 5 ? "" + state : "STATE_ERROR") : "STATE_PLAYBACK_COMPLETED") : "STATE_PLAYING") : "STATE_PAUSED") : "STATE_SEEKING") : "STATE_IDLE";
   }

   /**
    * Returns null when there is no valid frame, including one that becomes invalid during the
    * texture update. Up to four pip holders are collected, skipping empty slots. The mappers then
    * fill in effect, size and speed, and any pending frame request is served against this track.
    */
   private TrackInfo buildFrameData() {
      if (this.currentFrame != null && this.currentFrame.isValid()) {
         this.updateSurfaceTextures();
         if (this.currentFrame.isValid()) {
            TrackInfo track = new TrackInfo();
            track.timestamp = this.currentFrame.getTimestamp();
            track.startItem = this.buildSurface(this.currentFrame.getFirstSurfaceHolder());
            track.endItem = this.buildSurface(this.currentFrame.getSecondSurfaceHolder());
            track.segments = pipSurfaces;
            track.segments.clear();

            for(int i = 0; i < 4; ++i) {
               HolderEntry entry = this.buildSurface(this.currentFrame.getPipSurfaceHolder(i));
               if (entry != null) {
                  track.segments.add(entry);
               }
            }

            this.fillFrameInfo(track);
            this.renderPendingFrame(track);
            return track;
         }
      }

      return null;
   }

   /**
    * Clears to opaque black first, then draws the rendered frame's texture.
    */
   private void drawRender(Frame frame) {
      GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
      GLES20.glClear(16384);
      this.renderer.drawTexture(frame.getTextureId());
   }

   /**
    * A negative index means the position is already on the timeline, and it is stored as is:
    * seekTo(-1, 5000000, true) stores 5000000. Otherwise seekMapper converts the clip index and
    * clip position into a timeline position. With no mapper, or when mapping throws, seekPosition
    * keeps its old value.
    */
   private void updateSeekPosition(int index, long position) {
      if (index < 0) {
         this.seekPosition = position;
      } else if (this.seekMapper != null) {
         ClipKey clipKey = new ClipKey();
         clipKey.index = index;
         clipKey.position = position;

         try {
            position = this.seekMapper.map(clipKey);
            this.seekPosition = position;
         } catch (Throwable ignored) {
         }
      }

   }

   /**
    * Only the first and second holders are latched here; pip holders are left untouched.
    */
   private void updateSurfaceTextures() {
      if (this.needsTexUpdate) {
         if (this.currentFrame.getFirstSurfaceHolder() != null) {
            this.currentFrame.getFirstSurfaceHolder().updateTexImage();
         }

         if (this.currentFrame.getSecondSurfaceHolder() != null) {
            this.currentFrame.getSecondSurfaceHolder().updateTexImage();
         }

         this.needsTexUpdate = false;
      }

   }

   /**
    * Skipped before the first frame and for frames with a negative timestamp. Callback errors are
    * swallowed so they cannot stop frame delivery.
    */
   private void invokeFrameCallback() {
      if (this.currentFrameData != null && this.currentFrameData.timestamp >= 0L && this.frameCallback != null) {
         try {
            this.frameCallback.map(this.currentFrameData);
         } catch (Throwable ignored) {
         }
      }

   }

   /**
    * The effect stays EffectProperty.DEFAULT when there is no usable snapshot or the filter
    * throws. The frame callback runs here too, so a set callback is called once when a frame
    * arrives and again on each draw.
    */
   private void fillFrameInfo(TrackInfo track) {
      track.effect = EffectProperty.DEFAULT;
      if (this.currentFrameData != null && this.currentFrameData.timestamp >= 0L) {
         if (this.frameFilter != null) {
            try {
               track.effect = this.frameFilter.map(this.currentFrameData);
            } catch (Throwable ignored) {
            }
         }

         if (this.frameCallback != null) {
            try {
               this.frameCallback.map(this.currentFrameData);
            } catch (Throwable ignored) {
            }
         }

         // Size lookup is skipped once released is set; a sampler that throws leaves the track's
         // width and height as they were.
         if (this.sampler != null && !this.released) {
            try {
               track.width = this.sampler.getWidth(this.currentFrameData.index);
               track.height = this.sampler.getHeight(this.currentFrameData.index);
            } catch (Throwable ignored) {
            }
         }
      }

      // The pip filter runs even when the snapshot is missing or has a negative timestamp. It
      // first receives the snapshot and may then replace the segment list; on error the shared
      // list is kept.
      if (this.pipFilter != null) {
         this.pipFilter.consume(this.currentFrameData);
         try {
            track.segments = this.pipFilter.map(track.segments);
         } catch (Throwable ignored) {
         }
      }

      track.speed = FrameUtils.getPlaybackSpeed(this.currentFrame);
   }

   /**
    * Returns null for an empty slot. For a pip holder, the pip's current time is clamped to its
    * duration (index 3000000 with duration 2000000 gives 2000000), and its display scale replaces
    * the default 1.
    */
   private HolderEntry buildSurface(SurfaceHolder holder) {
      float scale = 1.0F;
      if (holder == null) {
         return null;
      } else {
         VideoClip videoClip = IdUtils.getVideoClip(holder);
         CellSize cellSize = IdUtils.getCellSize(holder);
         PipMaskItem pipItem = IdUtils.getPipItem(holder);
         if (pipItem != null) {
            pipItem.setCurrentTime(Math.min(this.currentFrameData.index, pipItem.getDurationUs()));
            scale = pipItem.getDisplayScale();
         }

         HolderEntry entry = (new HolderEntry()).setVideoClip(videoClip).setSurfaceHolder(holder).setSize(cellSize.getWidth(), cellSize.getHeight()).setScale(scale).setKey(IdUtils.getKey(holder));
         return entry.setBorderDrawable(pipItem != null ? pipItem.getBorderDrawable() : null);
      }
   }

   /**
    * Double-checked locking: the lock is taken only while no instance exists, and the second check
    * stops two threads from both creating one.
    */
   public static VideoPlaybackController getInstance() {
      if (instance == null) {
         synchronized(VideoPlaybackController.class) {
            if (instance == null) {
               instance = new VideoPlaybackController();
               FileLogger.log("MediaPlayer", "MediaPlayer-new Instance");
            }
         }
      }

      return instance;
   }

   /**
    * The frame is dropped under the lock, the kept render is released on the GL thread where its
    * GL resources live, and a redraw is requested. Once both are gone, drawFrame clears to black.
    */
   public void clearFrameAsync() {
      synchronized(this) {
         this.currentFrame = null;
         if (this.glHandler != null) {
            this.glHandler.queueEvent(() -> clearCurrentRender());
         }
      }

      this.requestRender();
   }

   public int getPlayState() {
      return this.playState;
   }

   @Override
   public long getFramePosition() {
      synchronized(this) {
         // Returns 0 before any frame has arrived.
         return this.currentFrameData != null ? this.currentFrameData.timestamp : 0L;
      }
   }

   public long getCurrentPosition() {
      long position;
      // Returns 0 once the player has been released.
      if (this.player == null) {
         position = 0L;
      } else {
         position = this.player.getCurrentPosition();
      }

      return position;
   }

   public long getSeekPosition() {
      return this.seekPosition;
   }

   @Override
   public boolean isPlaying() {
      boolean playing;
      if (this.playState == 3) {
         playing = true;
      } else {
         playing = false;
      }

      return playing;
   }

   @Override
   public boolean isSeeking() {
      return this.seeking;
   }

   @Override
   public void onFrameAvailable(Object frame, boolean flag) {
      // Runs on the callback thread the player uses. While playing, the seek position follows each
      // frame's timestamp, and the position listener is told on the main thread through
      // mainHandler.
      synchronized(this) {
         FrameInfo frameInfo = (FrameInfo)frame;
         this.currentFrame = frameInfo;
         this.currentFrameData = FrameUtils.toSnapshot(frameInfo);
         this.invokeFrameCallback();
         this.requestRender();
         if (this.currentFrame != null && this.isPlaying()) {
            this.setSeekPosition(this.currentFrame.getTimestamp());
         }
      }

      if (this.positionListener != null) {
         this.mainHandler.post(() -> notifyPosition());
      }

   }

   @Override
   public void onPlayState(int state, int extra) {
      // playState is stored before seeking is adjusted and the listener is told.
      this.playState = state;
      switch(state){
         case 1:
            this.seeking = true;
            break;
         case 2:
         case 3:
            this.seeking = false;
            break;
         case 4:
            // Loop back to the start when auto start is on
            if (this.autoStart && this.player != null) {
               this.seeking = true;
               this.player.seekTo(0, 0L, true);
               this.player.start();
            } else {
               this.seeking = false;
            }

            if (this.positionListener != null) {
               this.positionListener.onPositionChanged(this.getCurrentPosition());
            }
         // State 0 and unknown codes leave seeking as it was.
         case 0:
         default:
            break;
         case 5:
            this.seeking = false;
      }

      this.notifyState(state);
   }

   public void pause() {
      if (this.player != null) {
         this.player.requestState(2, 0L, 0L);
      }

   }

   public void pausePlayback() {
      if (this.player != null) {
         this.player.pause();
      }

   }

   public void prepare() {
      if (this.player != null) {
         this.player.prepare();
      }

   }

   public void queueEvent(Runnable runnable) {
      if (this.glHandler != null) {
         this.glHandler.postEvent(runnable);
      }

   }

   public void requestFrame(Consumer<Bitmap> consumer) {
      this.requestFrameWithCallback(consumer, null);
   }

   public void requestFrameWithCallback(Consumer<Bitmap> consumer, MainThreadBitmapConsumer.EmptyHolder holder) {
      synchronized(this) {
         // A new request replaces any pending one. It is served during the next draw whose track
         // holds a matching holder.
         this.pendingBitmapRequest = new MainThreadBitmapConsumer(consumer, holder);
      }

      this.requestRender();
   }

   @Override
   public void requestRender() {
      if (this.glHandler != null) {
         this.glHandler.requestRender();
      }

   }

   public void requestSeekingState() {
      if (this.player != null) {
         this.player.requestState(1, 0L, 0L);
      }

   }

   public void resetSeekPosition() {
      this.seekPosition = 0L;
   }

   public void restartPlayback() {
      if (this.player != null) {
         this.player.stop();
         this.player.seekTo(0, 0L, true);
         this.player.start();
      }

   }

   public void resumeRendering() {
      if (this.glHandler != null) {
         this.glHandler.resumeRendering();
      }

   }

   public void seekTo(int index, long position, boolean immediate) {
      // Negative positions are ignored. seeking is set before the player is told, so isSeeking is
      // true from this call until onPlayState clears it.
      if (this.player != null && position >= 0L) {
         this.seeking = true;
         this.player.seekTo(index, position, immediate);
         this.updateSeekPosition(index, position);
         FileLogger.log("VideoPlayer", "seek, index=" + index + ", seekPos=" + position + ", curSeekPos=" + this.seekPosition + ", cancelPendingSeek=" + immediate);
      }

   }

   public void setAutoStart(boolean autoStart) {
      this.autoStart = autoStart;
   }

   /** An audio clip added or restored (undo, redo): the mix gets its current property. */
   public void setClipProperty(AudioClipInfo info) {
      this.updateAudio(info);
   }

   public void setClipPlaybackRate(AudioClipInfo info) {
      this.player.setClipPlaybackRate(info.getIndex(), info.getSpeed(), info.getEndTime());
   }

   public void setDisplaySize(AudioClipInfo info, int width, int height) {
      if (this.player != null) {
         this.player.setDisplaySize(width, height, info.getIndex(), info.getDuration());
      }

   }

   public void setFrameCallback(Mapper<FrameSnapshot, Void> callback) {
      synchronized(this) {
         this.frameCallback = callback;
      }

   }

   public void setFrameFilter(Mapper<FrameSnapshot, EffectProperty> filter) {
      synchronized(this) {
         this.frameFilter = filter;
      }

   }

   public void setFrameFilterEnabled(boolean enabled) {
      synchronized(this) {
         // Only a ToggleFrameFilter can be switched; any other filter, or none at all, is left as
         // it is.
         if (this.frameFilter instanceof ToggleFrameFilter) {
            ((ToggleFrameFilter)this.frameFilter).setEnabled(enabled);
         }
      }

   }

   public void setOrientation(int orientation) {
      if (this.renderPipeline != null) {
         this.renderPipeline.setOrientation(orientation);
      }

   }

   public void setPipFilter(Mapper<List<HolderEntry>, List<HolderEntry>> filter) {
      synchronized(this) {
         this.pipFilter = filter;
      }

   }

   public void setPlaybackSpeed(float speed) {
      if (this.player != null) {
         this.player.setPlaybackSpeed(speed);
      }

   }

   public void setPositionListener(FrameConsumer.SeekListener listener) {
      this.positionListener = listener;
   }

   public void setReleased(boolean released) {
      synchronized(this) {
         this.released = released;
      }

   }

   public void setSeekMapper(Mapper<ClipKey, Long> mapper) {
      this.seekMapper = mapper;
   }

   public void setSeekPosition(long position) {
      this.seekPosition = position;
   }

   public void setStateListener(FrameConsumer.PlayerListener listener) {
      this.stateListener = listener;
   }

   public void setViewport(int view_width, int view_height) {
      if (this.glHandler != null) {
         this.glHandler.setViewport(view_width, view_height);
         // Makes the next draw refresh the surface textures before it renders.
         this.needsTexUpdate = true;
         this.requestRender();
      }

   }

   @Override
   public void start() {
      // A pending seek is applied first, at a timeline position (index -1), and cleared so that it
      // is used only once.
      if (this.player != null && this.pendingSeek >= 0L) {
         long position = this.pendingSeek;
         this.pendingSeek = -1L;
         this.seekTo(-1, position, true);
      }
      if (this.player != null) {
         // Replays from 0 only when playback has completed, no seek is running and the position is
         // not 0. After a pending seek, seeking is true, so the player simply starts.
         if (!this.seeking && this.getPlayState() == 4 && this.getCurrentPosition() != 0L) {
            this.restartPlayback();
         } else {
            this.player.start();
         }
      }

   }

   public void stopPlayback() {
      if (this.player != null) {
         this.player.requestState(4, 0L, 0L);
      }

   }

   @Override
   public void stopPlayer() {
      if (this.player != null) {
         this.player.requestState(4, 0L, 0L);
      }

   }

   public void destroy() {
      // Does nothing once the player is gone, so a second call is a no-op. The singleton is
      // cleared first, so getInstance then builds a new controller. The renderer release is queued
      // while glHandler is still set, because releasePlayer nulls it.
      if (this.player != null) {
         synchronized(VideoPlaybackController.class) {
            instance = null;
         }

         if (this.renderPipeline != null) {
            this.glHandler.queueEvent(() -> releaseRenderer());
         }

         this.releasePlayer();
         this.playState = 0;
         this.seekMapper = null;
         this.frameCallback = null;
         this.frameFilter = null;
         this.pipFilter = null;
         this.stateListener = null;
         this.positionListener = null;
         if (this.imageLoader != null) {
            this.imageLoader.release();
            this.imageLoader = null;
         }

         ResourceInfoLoader.INSTANCE.release();
      }

   }

   public void setVideoSurfaceSize(int width, int height) {
      if (this.player != null) {
         this.player.setVideoSurfaceSize(width, height);
      }

   }

   /** An audio-track clip changed (trim, place, volume, speed): the player gets it again. */
   public void updateClip(AudioClipInfo clip) {
      this.updateAudio(clip);
   }

   /** A main-track clip changed: the player gets its current property. */
   public void updateClip(VideoClip clip) {
      if (this.player != null && clip != null) {
         // A clip with a negative index from ClipManager is ignored.
         int index = ClipManager.getInstance(this.context).indexOf(clip);
         if (index >= 0) {
            this.player.updateClipProperty(index, clip.getProperty());
         }
      }
   }

   public void updateClip(int index, VideoClipProperty property) {
      this.updateClipProperty(index, property);
   }

   public void updateProperty(int index, VideoClipProperty property) {
      this.updateClipProperty(index, property);
   }

   // ---- audio tracks

   /** Adds an audio clip to the mix (a clip already added is updated instead). */
   public void addAudio(AudioClip clip) {
      if (this.player == null || clip == null) {
         return;
      }
      // Lookup is by identity: the same object added again is updated in place, while an equal but
      // different object gets its own track.
      Integer id = this.audioTracks.get(clip);
      if (id != null) {
         this.player.updateTrack(id, clip.getAudioClipProperty());
         return;
      }
      // Ids count up from 0: a first clip gets 0, a second gets 1, and a clip added after the
      // first is removed gets 2.
      id = this.nextAudioTrackId++;
      this.audioTracks.put(clip, id);
      this.player.addTrack(id, clip.getPath(), clip.getAudioClipProperty());
   }

   public void removeAudio(AudioClip clip) {
      if (clip == null) {
         return;
      }
      // The mapping is dropped even without a player, so a later addAudio of the same clip creates
      // a new track.
      Integer id = this.audioTracks.remove(clip);
      if (id != null && this.player != null) {
         this.player.removeTrack(id);
      }
   }

   /** The player gets the clip's current property (added when it was not yet in the mix). */
   public void updateAudio(AudioClip clip) {
      this.addAudio(clip);
   }

   /** A clip moved to another row or column of the audio tracks; the mix is by time, so only its property is sent again. */
   public void updateAudioClip(AudioClipInfo clip, int row, int column) {
      this.updateAudio(clip);
   }

   public void removeAllTracks() {
      if (this.player != null) {
         // Iterates over a copy of the ids. The map is cleared even when no player is left.
         for (Integer id : new ArrayList<>(this.audioTracks.values())) {
            this.player.removeTrack(id);
         }
      }
      this.audioTracks.clear();
   }

   /** Volume of the clips' own sound (0..1). */
   public void setVideoVolume(float volume) {
      if (this.player != null) {
         this.player.setVolume(volume);
      }
   }

   /** Silences (or restores) all sound of the preview. */
   public void setMute(boolean mute) {
      // Mute and record mode both silence the preview, and sound returns only when neither is on.
      // For example, unmuting during recording keeps the preview silent until exitRecordMode.
      this.muted = mute;
      if (this.player != null) {
         if (mute) {
            this.player.muteAudio();
         } else if (!this.recordMode) {
            this.player.unmuteAudio();
         }
      }
   }

   public boolean isMute() {
      return this.muted;
   }

   /** Voice-over recording: the preview plays without its sound, so the microphone does not hear it. */
   public void enterRecordMode() {
      this.recordMode = true;
      if (this.player != null) {
         this.player.muteAudio();
      }
   }

   public void exitRecordMode() {
      this.recordMode = false;
      // Sound stays off if the preview was muted before or during recording.
      if (this.player != null && !this.muted) {
         this.player.unmuteAudio();
      }
   }

   public boolean isRecordMode() {
      return this.recordMode;
   }

   // ---- clips and state

   public void removeAllClips() {
      if (this.player != null) {
         // Removes from the highest index down, so each removal leaves the indices still to remove
         // unchanged: with 3 clips, it removes 2, then 1, then 0.
         for (int i = this.clipCount - 1; i >= 0; i--) {
            this.player.removeClip(i);
         }
      }
      this.clipCount = 0;
   }

   public void removeAllPips() {
      if (this.player != null) {
         // Removes in ascending order from the sorted set; the set is cleared even without a
         // player.
         for (Integer index : this.pipIndices) {
            this.player.removePip(index);
         }
      }
      this.pipIndices.clear();
   }

   /** Drops the effect applied to frames (the frame filter). */
   public void removeAllEffects() {
      synchronized (this) {
         this.frameFilter = null;
      }
      this.requestRender();
   }

   /** Puts the player back to its starting state for a new screen: not auto-playing, at 0. */
   public void setupPlayer() {
      // Only controller state is reset; the player keeps its clips and play state.
      this.autoStart = false;
      this.pendingSeek = -1L;
      this.seekPosition = 0L;
      this.resumeRendering();
   }

   /** Rendering resumes and the current frame is drawn again (playback does not start). */
   public void resume() {
      this.resumeRendering();
      this.requestRender();
   }

   public void stop() {
      this.stopNative();
   }

   public void release() {
      this.destroy();
   }

   public void refresh() {
      this.requestRender();
   }

   public void render() {
      this.requestRender();
   }

   /** Draws the current frame, then runs drawingFinished on the main thread. */
   public void redrawAsync(Runnable drawingFinished) {
      // Without a GL host nothing is drawn, but drawingFinished still runs on the main thread.
      if (this.glHandler != null) {
         this.glHandler.requestRenderAndWait(drawingFinished);
      } else if (drawingFinished != null) {
         this.mainHandler.post(drawingFinished);
      }
   }

   /** The preview view's surface is gone: stop drawing into it. */
   public void releaseSurface() {
      if (this.glHandler != null) {
         this.glHandler.detachSurface();
      }
   }

   public int getState() {
      return this.playState;
   }

   /**
    * The player is busy with a seek (the frame shown is not yet the one asked for), so an edit
    * must wait.
    */
   public boolean isPrepared() {
      return this.seeking;
   }

   public boolean isPaused() {
      return this.playState == 2;
   }

   public long getCurrentTime() {
      return this.getCurrentPosition();
   }

   public long getSeekTime() {
      return this.seekPosition;
   }

   /** A position to seek to before playback next starts. */
   public void setPendingSeek(long positionUs) {
      this.pendingSeek = positionUs;
      // seekPosition is set at once, so getSeekPosition reports the target before start applies
      // it.
      this.seekPosition = positionUs;
   }

   /** The background of the clips is being edited (the preview redraws at once). */
   public void setEditingBackground(boolean editing) {
      this.editingBackground = editing;
      this.requestRender();
   }

   public boolean isEditingBackground() {
      return this.editingBackground;
   }

   public void setClipSizeSampler(ClipSizeSampler sampler) {
      synchronized (this) {
         this.sampler = sampler;
      }
   }

   @Override
   public void removeClip(int index) {
      if (this.player != null) {
         this.player.removeClip(index);
         // The count never drops below 0.
         this.clipCount = Math.max(0, this.clipCount - 1);
      }

   }

   @Override
   public void updateClipProperty(int index, VideoClipProperty property) {
      if (this.player != null) {
         this.player.updateClipProperty(index, property);
      }

   }

   @Override
   public void addClip(VideoClip videoClip, int index) {
      if (this.player != null) {
         VideoClipProperty property = videoClip.getProperty();
         // Each clip gets a new SurfaceHolder that carries the clip's property and queues its work
         // on the GL host through executor.
         SurfaceHolder holder = new SurfaceHolder(this.executor);
         holder.setProperty(property);
         // The duration comes from the clip's media info; clipCount grows only while a player
         // exists.
         this.player.addClip(index, videoClip.getMediaInfo().getDurationUs(), holder, property);
         this.clipCount++;
      }

   }

   @Override
   public void addPip(PipMaskItem pipMaskItem) {
      if (this.player != null) {
         VideoClipProperty property = pipMaskItem.getClipProperty();
         SurfaceHolder holder = new SurfaceHolder(this.executor);
         holder.setProperty(property);
         this.player.addPip(pipMaskItem.getIndex(), pipMaskItem.getVideoInfo().getDurationUs(), holder, property);
         // Recorded so that removeAllPips can remove it; a reused index stays a single entry.
         this.pipIndices.add(pipMaskItem.getIndex());
      }

   }

   public void attachSurface(Object surface) {
      if (this.glHandler != null) {
         // Any earlier surface is detached first; then the new one is set and rendering resumes.
         this.glHandler.detachSurface();
         this.glHandler.setSurface(surface);
         this.glHandler.onResume();
      }

   }

   @Override
   public void drawFrame(int surface_width, int surface_height) {
      // The renderer is created lazily on the first draw, when the GL context is current.
      if (this.renderer == null) {
         this.renderer = new FrameRenderer();
         this.renderer.init();
      }

      this.renderer.setSurfaceSize(surface_width, surface_height);
      if (this.renderPipeline != null) {
         this.renderPipeline.setSize(surface_width, surface_height);
      }

      // The lock keeps onFrameAvailable from replacing the frame while it is built, rendered and
      // captured.
      synchronized(this) {
         try {
            this.referenceFrame();
            TrackInfo currentTrack = this.buildFrameData();
            // Without new frame data the last rendered frame is drawn again
            Frame currentRender = this.currentRenderResult;
            if (currentTrack != null || currentRender == null) {
               currentRender = this.renderFrame(currentTrack);
            }

            if (currentRender != null) {
               this.drawRender(currentRender);
               this.setCurrentRender(currentRender);
               // A pending capture copies the frame that was just drawn.
               this.captureFrame(surface_width, surface_height);
            } else {
               GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
               GLES20.glClear(16384);
            }
         } catch (Exception e) {
            // Errors are printed, and the frame is still dereferenced in finally, which keeps
            // references balanced.
            e.printStackTrace();
         } finally {
            this.dereferenceFrame();
         }
      }

   }

   /**
    * Queues every task on the GL host and returns true without waiting for the task to run.
    */
   static class RunnableExecutor implements TaskExecutor {
      private GlRenderHost host;

      RunnableExecutor(GlRenderHost host) {
         this.host = host;
      }

      @Override
      public boolean execute(Runnable runnable) {
         this.host.queueEvent(runnable);
         return true;
      }
   }
}
