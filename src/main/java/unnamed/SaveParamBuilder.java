/*
 * Collects export settings and the editor's clips, items, audio, effects and watermark, then turns
 * them into one SaveParams in build(). Scalar setters write straight into the SaveParams made in
 * the constructor, while list and object setters are only stored until build(). build() runs fixed
 * steps in order: defaults, video clip speed caps, item images into snapshots plus the watermark
 * and image directory, audio tracks with gap fillers, sorted effects, pip speed caps and glitch
 * data. It then records the clip count and returns config.normalize(). Text items and the logo are
 * written to image files, and those layers get a 16-value matrix measured in units of the output
 * height.
 */
package unnamed;

import com.jalralin.graphicproc.graphicsitems.StickerItem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.jalralin.baseutils.bean.GlitchEffectInfo;
import com.jalralin.graphicproc.graphicsitems.GraphicItem;
import com.jalralin.graphicproc.graphicsitems.ItemUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SaveParamBuilder {
    private Context context;
    private SaveParams config;
    /**
     * Holds the VideoClip list given to setClips; build() hands it to config.videoClips and
     * iterates it, so it must be non-null by then.
     */
    private List<VideoClip> audioClips;
    private List<EffectItem> segments;
    private List<GraphicItem> items;
    private List<PipMaskItem> clips;
    private LogoItem mediaTexture;
    private List<AudioClipInfo> effects;
    private GlitchEffectInfo glitchInfo;
    /**
     * Advances only after a text image is written, so each saved text image gets its own number.
     */
    private int fileIndex; // index of the next saved image file

    public SaveParamBuilder(Context context) {
        this.context = context;
        this.config = new SaveParams();
    }

    /**
     * Collections.sort works on the caller's own list, and the sorted order is then copied into
     * config.effectItems. The sort is stable, so items with equal start times keep their given
     * order. A null list leaves config.effectItems untouched.
     */
    private void sortSegments() {
        if (segments == null) {
            return;
        }
        // sort by start time
        Collections.sort(segments, (left, right) -> compareByTime(left, right));
        config.effectItems = new ArrayList<>(segments);
    }

    private void initClips() {
        // config.videoClips shares the list given to setClips, so the speed cap in limitSpeedClips
        // changes those same clip objects.
        config.videoClips = audioClips;
        limitSpeedClips();
    }

    private void initTimeline() {
        config.tracks = TrackUtils.buildTracks(audioClips, effects);
        // audioInfos is replaced with a fresh list before fillTimelineGaps appends to it, so each
        // build() starts the audio list from empty.
        config.audioInfos = new ArrayList<>();
        // fill the gap slots of timeline
        fillTimelineGaps();
    }

    // initialize all configs
    private void initConfig() {
        config.draftPath = AppPreferences.getDraftPath(context);
        config.tempAudioPath = AppUtils.getBaseDir(context) + "/.tempAudio";
        config.tempVideoPath = AppUtils.getBaseDir(context) + "/.tempVideo";
        // The frame rate falls back to 30 only when still 0, so a value from setFrameRate or
        // setFps is kept; the fields after it get fixed values on every build().
        if (config.frameRate == 0) {
            config.frameRate = 30;
        }
        config.sampleRate = 44100;
        config.imageMode = 0;
        config.audioEnabled = true;
        config.videoEnabled = false;
        config.gpuInfo = DeviceUtils.getGpuInfo(context);
    }

    // fill the gap slots of timeline
    private void fillTimelineGaps() {
        if (effects == null) {
            return;
        }
        // pos is where the previous clip of the current track ended, and it restarts at 0 whenever
        // the track number changes, so the list is read as grouped by track in start order.
        // Example on track 0: clips from 0 to 2000000 and from 3000000 give a blank with start
        // 2000000, cut 0 to 1000000 and duration 1000000 before the second clip.
        long pos = 0;
        int chanID = 0;
        for (AudioClipInfo info : effects) {
            // Clips starting at or after durationLimit are dropped without moving pos.
            if (info.getStartTime() >= config.durationLimit) {
                continue;
            }
            if (chanID != info.getTrack()) {
                chanID = info.getTrack();
                pos = 0;
            }
            if (info.getStartTime() > pos) {
                // insert blank info
                AudioClipInfo blank = new AudioClipInfo(null);
                blank.setPath(null);
                blank.setTrack(info.getTrack());
                blank.setStartTime(pos);
                blank.setCutStart(0);
                blank.setCutEnd(info.getStartTime() - pos);
                blank.setDuration(info.getStartTime() - pos);
                config.audioInfos.add(blank);
            }
            // save info
            AudioClipInfo copy = new AudioClipInfo(info);
            config.audioInfos.add(copy);
            // pos jumps to this clip's end, so a next clip starting before that end gets no blank
            // in front of it.
            pos = info.getEndTime();
        }
    }

    private void limitHighSpeedClips() {
        if (clips == null) {
            return;
        }
        // copy clips
        config.pipItems = new ArrayList<>(clips);
        // pipItems is a new list holding the same PipMaskItem objects, so a rate of 10 or more (10
        // yes, 9.5 no) also sets the caller's pip item speed to 0.
        for (PipMaskItem bg : config.pipItems) {
            if (bg.getPlaybackRate() >= 10) {
                bg.getPipItem().setSpeed(0);
            }
        }
    }

    private void addWatermarkLayer() {
        int resolution = Math.min(config.width, config.height);
        if (mediaTexture == null || !mediaTexture.isVisible()) {
            return;
        }
        mediaTexture.setResources(new int[] {DrawableIds.LOGO});
        // build watermark texture
        ProjectSnapshot watermark = new ProjectSnapshot();
        Rect region = mediaTexture.getBounds(config.width);
        // Small outputs get a larger logo image: for 480x854 the resolution is 480 and the factor
        // 640 / 480 = 1.33, so a 100x40 region is saved at 133x53; for 720x1280 the factor stays
        // 1.
        float scaleFactor = Math.max(640f / resolution, 1);
        int repeats = 1;
        String imagePath = "";
        for (int i = 0; i < repeats; i++) {
            int width = Math.round(region.width() * scaleFactor);
            int height = Math.round(region.height() * scaleFactor);
            imagePath = StorageRoots.saveLogoImage(context, mediaTexture, width, height, i + 1);
            if (!TextUtils.isEmpty(imagePath)) {
                // based on first id
                if (i == 0) {
                    watermark.name = imagePath;
                }
            }
        }
        if (imagePath == null) {
            return;
        }
        watermark.name = imagePath;
        watermark.startTime = 0;
        // The end time runs 50000 past durationLimit, so the logo lasts through the whole output.
        watermark.endTime = config.durationLimit + 50000L;
        watermark.width = 1;
        watermark.formatVersion = -1;
        // modify waveform
        float[] waveform = new float[16];
        GlMatrixUtils.setIdentityM(waveform);
        // The unit quad is scaled to the region size over the output height, then moved by the
        // region center's offset from the frame center, times 2 over the height. Example at
        // 720x1280: a region centered at x 600 gives (600 - 360) * 2 / 1280 = 0.375.
        GlMatrixUtils.scaleM(waveform, (float)region.width() / config.height, (float)region.height() / config.height, 1.0f);
        float xValue = (region.centerX() - config.width / 2.0f) * 2.0f / config.height;
        float yValue = (region.centerY() - config.height / 2.0f) * 2.0f / config.height;
        // y is negated, so a larger pixel y gives a smaller matrix y.
        GlMatrixUtils.translateM(waveform, xValue, -yValue, 0);
        watermark.waveform = waveform;
        // add to list
        config.snapshots.add(watermark);
    }

    private RectF computeClipRect(GraphicItem selection, int width, int height) {
        RectF dst = new RectF();
        Matrix matrix = new Matrix();
        float[] dstPoint = new float[2];
        float[] srcPoint = new float[] {width / 2.0f, height / 2.0f};
        RectF src = new RectF(0, 0, width, height);
        float scale = (float) config.width / selection.getCanvasWidth();
        // transform source image
        matrix.mapPoints(dstPoint, srcPoint);
        matrix.postTranslate(selection.getCenterX() * scale - dstPoint[0], selection.getCenterY() * scale - dstPoint[1]);
        // get the dst rect
        matrix.mapRect(dst, src);
        return dst;
    }

    // scale factor for rendering, at least 1
    private float computeScale(float width, float height) {
        // Example: a 90x40 text gives 180 / 90 = 2, so it is drawn 180 pixels on its long side. A
        // 400x100 text gives 0.45, which is raised to 1.
        float base = 180f;
        return Math.max(1, base / Math.max(width, height));
    }

    private void setImageOutputDir() {
        // This runs after the items and the watermark are added, so the logo alone is enough to
        // keep the list and set imageDir. With no snapshots at all, the list becomes null rather
        // than empty.
        List<ProjectSnapshot> backgrounds = config.snapshots;
        // if no background, user don't need an empty dir
        if (backgrounds == null || backgrounds.size() <= 0) {
            config.snapshots = null;
            return;
        }
        // image dir
        config.imageDir = AppUtils.getBaseDir(context) + "/.image";
    }

    // copy glitch information
    private void copyGlitchInfo() {
        // Without setGlitchInfo, config.glitchData keeps whatever SaveParams already held.
        if (glitchInfo != null) {
            config.glitchData = glitchInfo;
        }
    }

    private void limitSpeedClips() {
        List<VideoClip> videoClips = config.videoClips;
        // Any speed of 10 or more becomes 0 on the shared clip objects.
        for (VideoClip clip : videoClips) {
            if (clip.getSpeed() >= 10) {
                clip.setSpeed(0);
            }
        }
    }

    // prepare all textures and images
    private void prepareTracks() {
        // Order matters: buildSaveItems starts a new snapshot list, the watermark is appended
        // after every item, and the directory check needs the finished list.
        buildSaveItems();
        // add logo layer
        addWatermarkLayer();
        // determine the directory of image files
        setImageOutputDir();
    }

    private float computeScaleX(BorderItem selection, ProjectSnapshot background) {
        // scale of overlays
        return (float) (background.filterParams.scaleX * selection.getScale() * 2.0f / selection.getCanvasHeight());
    }

    private float computeScaleY(BorderItem selection, ProjectSnapshot background) {
        // scale of overlays
        return (float) (background.filterParams.scaleY * selection.getScale() * 2.0f / selection.getCanvasHeight());
    }

    private void buildSaveItems() {
        // A new list is made on every call, so a null item list still leaves an empty list for
        // setImageOutputDir to clear.
        config.snapshots = new ArrayList<>();
        if (this.items == null) {
            return;
        } else {
            for (int i = 0; i < this.items.size(); ++i) {
                if (!(this.items.get(i) instanceof BorderItem)) {
                    continue;
                }
                PointF bgSize = new PointF();
                Matrix m = new Matrix();
                BorderItem selection = (BorderItem) this.items.get(i);
                // fitToContainer fills bgSize with the item's size and m with its drawing matrix
                // for the output size. Items it rejects are left out.
                if (!selection.fitToContainer(config.width, config.height, bgSize, m)) {
                    continue;
                }
                selection.refreshFrame();
                // create background config
                ProjectSnapshot background = new ProjectSnapshot();
                // apply all image filters
                try {
                    // Cloning keeps the scale writes below off the editor's item; if clone throws,
                    // the item's own instance is used instead.
                    background.filterParams = (EffectContext) selection.getEffectContext().clone();
                } catch (Exception e) {
                    e.printStackTrace();
                    background.filterParams = selection.getEffectContext();
                }
                // copy key frames
                if (ItemUtils.isTextItem(selection)
                    || ItemUtils.isMaskItem(selection)
                    || ItemUtils.isLayerItem(selection)) {
                    background.keyframeMap.putAll(selection.getKeyframes());
                }
                if (ItemUtils.isTextItem(selection)) {
                    // prepare mode
                    background.formatVersion = 2;
                    float scaleFactor = computeScale(bgSize.x, bgSize.y);
                    // store the text image
                    renderPreviewImage(selection, bgSize, scaleFactor, background, m);
                    // bypass the invalid text
                    if (TextUtils.isEmpty(background.name)) {
                        // A text whose image got no name is only logged and left out of the
                        // snapshots.
                        FileLogger.log("SaveParamBuilder", "prepare text failed, path = null");
                        continue;
                    }
                }
                if (ItemUtils.isMaskItem(selection)) {
                    // Mask items use a fixed scale of 2 on both axes and take their matrix and
                    // image path straight from the item. The cast requires every mask item to be a
                    // StickerItem.
                    background.filterParams.scaleX = 2;
                    background.filterParams.scaleY = 2;
                    // prepare waveform matrix
                    background.waveform = selection.getMatrixValues();
                    background.width = 1;
                    background.name = ((StickerItem)selection).getPath();
                    background.formatVersion = 1;
                } else if (ItemUtils.isLayerItem(selection)) {
                    // negative scale for flipped items
                    background.filterParams.scaleX = selection.isFlipHorizontal() ? -2 : 2;
                    background.filterParams.scaleY = selection.isFlipVertical() ? -2 : 2;
                    // prepare mode
                    background.formatVersion = 0;
                    EmojiItem layer = (EmojiItem)selection;
                    background.zoomScale = layer.getZoomScale();
                    // prepare waveform matrix
                    background.waveform = selection.getMatrixValues();
                    // For layers, width carries the frame mode, while text and logo snapshots
                    // store 1 there.
                    background.width = layer.getFrameMode();
                    // Simple mode needs at least one frame path. Animation mode puts the source
                    // path first in labels, followed by every frame path; other modes use only the
                    // source path.
                    if (layer.isSimpleMode()) {
                        // simple mode
                        background.name = layer.getFramePaths().get(0);
                    } else if (layer.isAnimationMode()) {
                        // animation mode
                        background.name = layer.getSourcePath();
                        background.labels.add(layer.getSourcePath());
                        background.labels.addAll(layer.getFramePaths());
                    } else {
                        background.name = layer.getSourcePath();
                    }
                }
                // prepare timeline
                background.startTime = Math.max(0L, selection.getStartTime());
                background.endTime = selection.getEndTime();
                background.speed = selection.getItemSpeed();
                // add to result list
                config.snapshots.add(background);
            }
        }
    }

    private void renderPreviewImage(BorderItem selection, PointF bgSize, float scaleFactor, ProjectSnapshot background, Matrix m) {
        // The bitmap is scaleFactor times the item size (90x40 at 2 gives 180x80). dstSize uses
        // the unscaled size, so placement stays in output pixels.
        int outputWidth = Math.round(bgSize.x * scaleFactor);
        int outputHeight = Math.round(bgSize.y * scaleFactor);
        // using intrinsic width and height to create the image
        RectF dstSize = computeClipRect(selection, Math.round(bgSize.x), Math.round(bgSize.y));
        // m comes from fitToContainer and is changed in place, so the drawing fills the enlarged
        // bitmap.
        m.postScale(scaleFactor, scaleFactor);
        // render the text with full alpha, then restore the original alpha
        int newAlpha = -1;
        if (selection instanceof TextItem) {
            TextItem text = (TextItem)selection;
            if (text.getAnimationType() > 0) {
                newAlpha = text.getTextProperties().getAlpha();
                text.getTextProperties().setAlpha(255);
            }
        }
        Bitmap snapshot = selection.renderBitmap(m, outputWidth, outputHeight);
        if (newAlpha >= 0 && selection instanceof TextItem) {
            ((TextItem)selection).getTextProperties().setAlpha(newAlpha);
        }
        // write bitmap to disk
        if (!StorageRoots.saveImage(context, snapshot, fileIndex)) {
            throw new VideoLoadException(4608);
        }
        background.name = StorageRoots.getImagePath(context, fileIndex);
        background.width = 1;
        fileIndex++;
        // modify waveform, properly scaling
        float[] waveform = new float[16];
        GlMatrixUtils.setIdentityM(waveform);
        // Size is expressed as a fraction of the output height, as for the logo. Rotation uses the
        // item's angle about -z before the center offset is applied.
        float wFactor = dstSize.width() / config.height;
        float hFactor = dstSize.height() / config.height;
        GlMatrixUtils.scaleM(waveform, wFactor, hFactor, 1.0f);
        GlMatrixUtils.rotateM(waveform, selection.getRotation(), 0.0f, 0.0f, -1.f);
        float xValue = (dstSize.centerX() - config.width / 2.0f) * 2.0f / config.height;
        float yValue = (dstSize.centerY() - config.height / 2.0f) * 2.0f / config.height;
        GlMatrixUtils.translateM(waveform, xValue, -yValue, 0.0f);
        background.waveform = waveform;
        // compute text scale with reference text image
        float newWidth = computeScaleX(selection, background);
        float newHeight = computeScaleY(selection, background);
        // The height-based scale is divided by the factors used in the matrix; e.g. 0.5 over a
        // wFactor of 0.25 stores 2.
        background.filterParams.scaleX = newWidth / wFactor;
        background.filterParams.scaleY = newHeight / hFactor;
        background.formatVersion = 2;
        // recycle bitmap
        BitmapUtils.recycle(snapshot);
    }

    private static int compareByTime(EffectItem first, EffectItem second) {
        // Long.compare gives the order without the overflow that subtracting two longs and casting
        // to int could cause.
        return Long.compare(first.getStartTime(), second.getStartTime());
    }

    public SaveParamBuilder setPipClips(List<PipMaskItem> clips) {
        this.clips = clips;
        return this;
    }

    public SaveParamBuilder setKeepAudio(boolean keepAudio) {
        config.keepAudio = keepAudio;
        return this;
    }

    public SaveParamBuilder setHighQuality(boolean basicSize) {
        config.highQuality = basicSize;
        return this;
    }

    public SaveParamBuilder setDurationLimit(long durationLimit) {
        // Also read by the audio gap fill and the logo end time; calling this after setDuration
        // replaces the value setDuration copied.
        config.durationLimit = durationLimit;
        return this;
    }

    public SaveParamBuilder setDelayMillis(int delayMillis) {
        // Stored times 1000, so 3 becomes 3000; inputs above 2147483 overflow the int product.
        config.delayMillis = delayMillis * 1000;
        return this;
    }

    public SaveParamBuilder setTrimMillis(int trimMillis) {
        // Stored times 1000, like the delay.
        config.trimMillis = trimMillis * 1000;
        return this;
    }

    public SaveParamBuilder setHeight(int height) {
        config.height = height;
        return this;
    }

    public SaveParamBuilder setWidth(int width) {
        config.width = width;
        return this;
    }

    // generate all configs after enough params are initialized
    public SaveParams build() {
        // initialize configurations
        initConfig();
        // initClips must run before the end of build(), since the clip count stored there reads
        // config.videoClips.
        initClips();
        // prepare images of the items
        prepareTracks();
        // prepare the timeline tracks
        initTimeline();
        // sort segment information
        sortSegments();
        limitHighSpeedClips();
        // add glitch effect
        copyGlitchInfo();
        // update the number of clips
        AppPreferences.setSavedVideoClipNumber(context, config.videoClips.size());
        return config.normalize();
    }

    public SaveParamBuilder setAudioClips(List<AudioClipInfo> effects) {
        this.effects = effects;
        return this;
    }

    public SaveParamBuilder setEffects(List<EffectItem> segments) {
        this.segments = segments;
        return this;
    }

    public SaveParamBuilder setFrameRate(int frameRate) {
        config.frameRate = frameRate;
        return this;
    }

    public SaveParamBuilder setGlitchInfo(GlitchEffectInfo glitchEffectInfo) {
        this.glitchInfo = glitchEffectInfo;
        return this;
    }

    public SaveParamBuilder setItems(List<GraphicItem> items) {
        // remove all pip clips
        Iterator<GraphicItem> itr = items.iterator();
        while (itr.hasNext()) {
            GraphicItem item = itr.next();
            if (item instanceof PipClip) {
                itr.remove();
            }
        }
        this.items = items;
        return this;
    }

    public SaveParamBuilder setWatermark(LogoItem mediaTexture) {
        this.mediaTexture = mediaTexture;
        return this;
    }

    public SaveParamBuilder setTimeBase(int timeBase) {
        config.timeBase = timeBase;
        return this;
    }

    public SaveParamBuilder setClips(List<VideoClip> audioClips) {
        this.audioClips = audioClips;
        return this;
    }

    public SaveParamBuilder setFps(int frameRate) {
        return setFrameRate(frameRate);
    }

    public SaveParamBuilder setDuration(long duration) {
        config.duration = duration;
        // durationLimit follows duration only while it still equals Long.MAX_VALUE, so a limit set
        // earlier with setDurationLimit is kept.
        if (config.durationLimit == Long.MAX_VALUE) {
            config.durationLimit = duration;
        }
        return this;
    }

    public SaveParamBuilder setVideoBitRate(int kbps) {
        // Stored times 1000, so 8000 becomes 8000000; inputs above 2147483 overflow the int.
        config.bitRate = kbps * 1000;
        return this;
    }

    public SaveParamBuilder setEncodeProfile(int profile) {
        config.encodeOption = profile;
        return this;
    }

    public SaveParamBuilder setEncodeLevel(int level) {
        config.renderOption = level;
        return this;
    }

    public SaveParamBuilder setVideoQuality(int quality) {
        config.loadOption = quality;
        return this;
    }

    /** A save that re-encodes a clip for the editor (a pre-transcode or a reverse), not one for the user. */
    public SaveParamBuilder setTranscoding(boolean transcoding) {
        config.background = transcoding;
        return this;
    }

    /** The cover picture of the video; none is written. */
    public SaveParamBuilder setCover(String coverPath) {
        return this;
    }

    public SaveParamBuilder setOutputPath(String outputPath) {
        config.outputPath = outputPath;
        return this;
    }
}
