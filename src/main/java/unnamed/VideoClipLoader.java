/*
 * Turns a content Uri into a VideoClip on an RxJava pipeline and reports each stage to a Listener.
 * loadMediaClip resolves the Uri to a readable local path, copying the content if needed. It then
 * builds a VideoFileInfo, either as a still image with a set duration or by probing the file with
 * VideoEditor, and pre-caches images. On the main thread the listener may veto the info, and the
 * rest is wrapped in a clip checked against minDuration. Failures reach onLoadError as a
 * ClipAddException code, or as 4101 for any other throwable.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;

import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.instashot.videoengine.VideoEditor;
import com.jalralin.instashot.videoengine.VideoFileInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.concurrent.Callable;

public class VideoClipLoader {
    private final String tag = "PlayerHelper";
    private Context context;
    private Listener listener;
    /**
     * Stays -1 unless set by the three-argument constructor; loadFileInfo checks it for 1.
     */
    private int sourceType = -1;
    /**
     * Lower bound used by createMediaClip. It is a divisor there, so it must not be zero.
     */
    private long minDuration = 100000L;

    static {
        // Installs a process-wide RxJava error handler that only logs, so errors RxJava cannot
        // deliver to a subscriber are logged rather than thrown; it replaces any handler set
        // earlier.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Logger.log("PlayerHelper", "UncaughtException: accept");
            }
        });
    }

    public VideoClipLoader(Context context, Listener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener parameter cannot be null");
        }
        this.context = context;
        this.listener = listener;
    }

    public VideoClipLoader(Context context, Listener listener, int sourceType) {
        this(context, listener);
        this.sourceType = sourceType;
    }

    public VideoClipLoader(Context context, Listener listener, long minDuration) {
        this(context, listener);
        this.minDuration = minDuration;
    }

    private VideoFileInfo loadFileInfo(String path, GalleryItem item, long duration) {
        long startTime = System.currentTimeMillis();
        VideoFileInfo info;
        // Files of type 0 and the forced source type 1 are treated as still images
        if (Utils.getFileType(this.context, PathUtils.getUriFromPath(path)) == 0 || this.sourceType == 1) {
            info = this.createImageFileInfo(path, item, duration);
        }
        else {
            info = this.createVideoFileInfo(path);
        }

        if (info != null) {
            long elapsed = System.currentTimeMillis() - startTime;
            // The value logged is the load time in milliseconds, measured from the top of this
            // method.
            Logger.log("PlayerHelper", "loadFileInfo, elapsed=" + elapsed);
        }

        return info;
    }

    /**
     * Builds info for a still image, marked with setReversed(true) so later stages pre-cache it.
     * Duration and scale both take the first of: the item's nonzero duration, a positive duration
     * argument, or the "ptcldu" preference (default 3000), divided by 1000. For example, a null
     * item and a duration of 0 give 3.0.
     */
    private VideoFileInfo createImageFileInfo(String path, GalleryItem item, long duration) {
        VideoFileInfo info;
        try {
            info = new VideoFileInfo();
            info.setPath(path);
            info.setReversed(true);
            if (item != null && item.getDuration() != 0L) {
                info.setDuration((double) item.getDuration() / 1000.0D);
                info.setScale((double) item.getDuration() / 1000.0D);
            }
            else {
                info.setDuration((duration > 0L ? (double) duration : (double) PrefsUtils.getInt("ptcldu", 3000)) / 1000.0D);
                info.setScale((duration > 0L ? (double) duration : (double) PrefsUtils.getInt("ptcldu", 3000)) / 1000.0D);
            }

            info.setHasAudio(true);
            info.setOrientation(BitmapUtils.getOrientation(this.context, info.getPath()));
            CellSize size = BitmapUtils.getImageSize(this.context, info.getPath());
            info.setWidth(size.getWidth());
            info.setHeight(size.getHeight());
        }
        catch (Exception exception) {
            exception.printStackTrace();
            throw new ClipAddException(12288, this.context.getString(R.string.status12288Message));
        }

        return info;
    }

    private VideoClip createMediaClip(VideoFileInfo info) {
        VideoClip clip = VideoClip.fromFileInfo(info);
        // Integer division: with the default 100000, a duration of 99999 gives 0 and is rejected
        // with code 4110, while 100000 gives 1 and passes.
        if (clip.getDuration() / this.minDuration < 1L) {
            Logger.log("PlayerHelper", "createMediaClip, Video is too short, duration=" + clip.getDuration());
            throw new ClipAddException(4110, "Video is too short");
        }
        else {
            // Runs on the main thread and fires before the subscriber's onMediaClipReady for the
            // same clip.
            this.listener.onMediaClipCreated(clip);
            Logger.log("PlayerHelper", "视频相关信息：\n文件扩展名：" + FileUtils.getExtension(info.getPath()) + ", \n" + info);
            return clip;
        }
    }

    private VideoFileInfo createVideoFileInfo(String path) {
        VideoFileInfo info = new VideoFileInfo();
        info.setPath(path);
        // A return of 1 means success; any other value becomes the code of the thrown exception.
        int result = VideoEditor.getVideoInfo(this.context, path, info);
        if (result != 1) {
            Logger.log("PlayerHelper", "onCreateVideoInfo failed: get video info failed");
            throw new ClipAddException(result, "GetVideoInfo Failed");
        }
        else if (info.hasAudio() && info.getWidth() > 0 && info.getHeight() > 0 && info.getDuration() * 1000.0D >= 80.0D) {
            // Reversed info gets a fixed duration and scale in place of the probed values.
            if (info.isReversed()) {
                info.setDuration(9999.900390625D);
                info.setScale(9999.900390625D);
            }

            return info;
        }
        else {
            Logger.log("PlayerHelper", "onCreateVideoInfo failed: Wrong video file");
            // Only a positive but too short duration gets code 5639. Other rejections keep result,
            // which is 1 here, so a file with no audio and a duration of 2.0 fails with code 1.
            if (info.getDuration() > 0.0D && info.getDuration() * 1000.0D < 80.0D) {
                result = 5639;
            }

            throw new ClipAddException(result, "Wrong video file");
        }
    }

    /**
     * Tries the direct path, then an image path, then a copy of the content; each fallback runs
     * only when the result so far is null or invalid. A null Uri throws IllegalArgumentException,
     * which consumeThrowable reports as 4101.
     */
    private String initFilePath(Uri uri) {
        if (uri == null) {
            Logger.log("PlayerHelper", "initFileInfo failed: uri == null");
            throw new IllegalArgumentException("initFileInfo failed: uri == null");
        }
        else {
            // Encoding preferences are reset on every load, before resolution, even when it later
            // fails.
            EncodePrefs.reset(this.context);
            EncodePrefs.setFlag(this.context, false);
            String path = Utils.getPathFromUri(this.context, uri);
            if (path == null) {
                path = Utils.getImagePathFromUri(this.context, uri);
                StringBuilder builder = new StringBuilder();
                builder.append("fetcherImagePath, path=");
                builder.append(path);

                Logger.log("PlayerHelper", builder.toString());
            }

            if (!CollectionUtils.isValidPath(path)) {
                try {
                    path = Utils.copyUriToFile(this.context, uri);
                }
                catch (IOException exception) {
                    exception.printStackTrace();
                    Logger.logError("PlayerHelper", "copy file from uri failed, occur exception", exception);
                }

                StringBuilder builder = new StringBuilder();
                builder.append("copyFileFromUri, path=");
                builder.append(path);

                Logger.log("PlayerHelper", builder.toString());
            }

            // The label is logged for every non-null Uri, whether or not loading succeeds; any
            // non-null path counts as a file source, even an invalid one.
            String sourceName;
            if (path != null) {
                sourceName = "FileVideoSource";
            }
            else if (Utils.isGooglePhotosUri(uri)) {
                sourceName = "GooglePhotosOnlineVideo";
            }
            else if (Utils.isSnapchatUri(uri)) {
                sourceName = "SnapchatSource";
            }
            else {
                sourceName = "OtherVideoSource";
            }

            Analytics.logEvent("VideoSource", sourceName);
            if (path != null && CollectionUtils.isValidPath(path)) {
                return path;
            }
            else {
                throw new ClipAddException(4096);
            }
        }
    }

    private void consumeThrowable(Throwable throwable) {
        Logger.log("PlayerHelper", "初始化视频失败！");
        StringBuilder builder = new StringBuilder();
        builder.append("consumerThrowable: throwable exception:");
        builder.append(throwable);

        Logger.log("PlayerHelper", builder.toString());
        // Any throwable that is not a ClipAddException maps to 4101; code 4353 only adds an extra
        // log line.
        if (!(throwable instanceof ClipAddException)) {
            this.listener.onLoadError(4101);
        }
        else {
            ClipAddException exception = (ClipAddException) throwable;
            if (exception.getErrorCode() == 4353) {
                Logger.log("PlayerHelper", "初始化视频失败：获取视频相关信息失败");
            }

            this.listener.onLoadError(exception.getErrorCode());
        }
    }

    /**
     * The Disposable from subscribe is not kept, so a load that has started cannot be cancelled
     * from here.
     */
    @SuppressLint("CheckResult")
    public void loadMediaClip(final Uri uri, final GalleryItem item, final long duration) {
        StringBuilder builder = new StringBuilder();
        builder.append("load media clip task, uri=");
        builder.append(uri);

        Logger.log("PlayerHelper", builder.toString());
        // initFilePath, loadFileInfo and the pre-cache filter run on the io scheduler. Stages
        // after observeOn run on the main thread: the listener filter, createMediaClip and both
        // subscriber callbacks.
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                return initFilePath(uri);
            }
        }).map(new Function<String, VideoFileInfo>() {
            @Override
            public VideoFileInfo apply(String path) {
                return loadFileInfo(path, item, duration);
            }
        }).filter(new Predicate<VideoFileInfo>() {
            @Override
            public boolean test(VideoFileInfo info) {
                // Only images are pre-cached; a failed cache ends the load with code 4101.
                if (info.isReversed() && !ImageCacheHelper.INSTANCE.preCacheImage(context, info)) {
                    StringBuilder message = new StringBuilder();
                    message.append("Pre cache image failed, ");
                    message.append(info.getPath());

                    throw new ClipAddException(4101, message.toString());
                }
                else {
                    return true;
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) {
                // Called once, when subscribe runs and before any background stage emits.
                listener.onLoadStart();
            }
        }).filter(new Predicate<VideoFileInfo>() {
            @Override
            public boolean test(VideoFileInfo info) {
                // If the listener returns false, the stream completes empty and neither
                // onMediaClipReady nor onLoadError is called.
                return listener.acceptVideoInfo(info);
            }
        }).map(new Function<VideoFileInfo, VideoClip>() {
            @Override
            public VideoClip apply(VideoFileInfo info) {
                return createMediaClip(info);
            }
        }).subscribe(new Consumer<VideoClip>() {
            @Override
            public void accept(VideoClip clip) {
                if (clip != null) {
                    listener.onMediaClipReady(clip);
                }
                else {
                    Logger.log("PlayerHelper", "Initializing mediaClipInfo failed.");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                consumeThrowable(throwable);
            }
        });
    }

    /**
     * Callbacks come as onLoadStart, then acceptVideoInfo, onMediaClipCreated and
     * onMediaClipReady; at whichever stage fails, onLoadError arrives with a code instead.
     */
    public interface Listener {
        boolean acceptVideoInfo(VideoFileInfo info);

        void onLoadError(int errorCode);

        void onLoadStart();

        void onMediaClipCreated(VideoClip clip);

        void onMediaClipReady(VideoClip clip);
    }
}
