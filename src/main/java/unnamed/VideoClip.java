/*
 * Video or image clip that holds source file info, a trim range delegated to ClipTrimmer, and two
 * 4x4 GL matrices: matrix for position, scale and zoom, and flipMatrix for mirroring and rotation.
 * fromFileInfo builds a clip with defaults, an optional trim and an initial matrix. updateMatrix
 * rebuilds both matrices from fitMode, the flip flags, rotation and aspect ratio, while
 * updateTransform rescales matrix but keeps its current centre. translate, pan and zoom edit
 * matrix in place and do nothing while locked.
 */
package unnamed;

import android.net.Uri;

import com.jalralin.instashot.videoengine.VideoFileInfo;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoClip extends VideoItem {
    /**
     * Bound to this clip at construction; transient keeps it out of Java serialization and Gson's
     * default output.
     */
    private final transient ClipTrimmer trimmer = new ClipTrimmer(this);

    public VideoClip() {
        this(null);
    }

    public VideoClip(VideoItem controller) {
        super(controller);
    }

    public static VideoClip createFrom(VideoItem controller) {
        return fromFileInfo(controller.getFileInfo());
    }

    public static VideoClip fromFileInfo(VideoFileInfo info) {
        // For reversed files, a non-positive duration or scale is replaced by 9999.9 before the
        // clip reads them.
        if (info.isReversed()) {
            if (info.getDuration() <= 0) {
                info.setDuration(9999.9f);
            }
            if (info.getScale() <= 0) {
                info.setScale(9999.9f);
            }
        }

        VideoClip clip = new VideoClip();
        clip.setFileInfo(info);

        // Image detection relies only on the file path.
        if (FileTypeUtils.isImage(info.getPath())) {
            clip.setImage(true);
        }

        if (info.isReversed()) {
            // Reversed files get an explicit trim of duration seconds in microseconds. Images, or
            // a non-positive result, use 3 seconds (3,000,000 us) instead.
            long repeatDurationUs = (long) (info.getDuration() * 1e6);
            if (clip.isImage() || repeatDurationUs <= 0) {
                repeatDurationUs = TimeUnit.SECONDS.toMicros(3L);
            }

            clip.setTrimRange(clip.getStart(), clip.getStart() + repeatDurationUs);
        }

        // Width over height; for example, 1920 by 1080 gives about 1.78.
        clip.setAspectRatio((float) info.getWidth() / info.getHeight());
        clip.setFitMode(7);
        clip.setTrackIndex(-1);
        // Runs last because it reads the fitMode and aspect ratio set just above.
        clip.updateMatrix();

        return clip;
    }

    /**
     * Shrinks the axis that is relatively too long so the content fits targetAspect. With aspect
     * 1.0 and target 2.0, scaleX becomes 0.5 and scaleY stays 1. Ratios within 0.01 of the target
     * reset both to 1.
     */
    public float[] getScaleFactors() {
        float scaleX = 1f;
        float scaleY = 1f;
        double aspectRatio = getAspectRatio();
        if (aspectRatio < targetAspect) {
            scaleX = (float) (aspectRatio / targetAspect);
        } else {
            scaleY = (float) (targetAspect / aspectRatio);
        }

        if (Math.abs(aspectRatio - targetAspect) <= 0.01f) {
            scaleX = 1f;
            scaleY = 1f;
        }

        return new float[]{scaleX, scaleY};
    }

    @Override
    public float getAspectRatio() {
        // width and height swap when rotated by 90 or 270 degrees
        if (rotation % 180 == 0) {
            return aspectCalculator.calculate(getWidth(), getHeight());
        } else {
            return aspectCalculator.calculate(getHeight(), getWidth());
        }
    }

    public VideoClip copy() {
        VideoClip clip = new VideoClip();
        // The file info comes from clone() first; copyFrom then copies the remaining state from
        // this clip.
        clip.fileInfo = (VideoFileInfo) fileInfo.clone();
        clip.copyFrom(this);
        return clip;
    }

    public void translate(float dx, float dy) {
        if (locked) return;
        // Offsets are doubled and dy negated, so a dx of 0.5 shifts matrix by 1.0 GL units and a
        // positive dy shifts it down.
        GlMatrixUtils.translate(matrix, dx * 2f, -dy * 2f, 0f);
    }

    public void flip() {
        // At 90 or 270 degrees flipY is toggled instead of flipX, yet flipMatrix is mirrored on x
        // in both cases.
        if (rotation % 180 == 0) {
            flipX = !flipX;
        } else {
            flipY = !flipY;
        }

        GlMatrixUtils.scale(flipMatrix, -1f, 1f, 1f);
        aspectCalculator.invalidate();
    }

    public void updateFrom(VideoItem controller) {
        // Aspect ratio and lock state are captured before applyFrom so changes can be detected. A
        // lock change rebuilds the matrices, and an aspect change beyond 0.01 rescales around the
        // current centre.
        float oldAspectRatio = getAspectRatio();
        final boolean locked = this.locked;
        applyFrom(controller);
        if (FileTypeUtils.isImage(controller.getFileInfo().getPath())) {
            setImage(true);
        }
        if (locked != this.locked) {
            updateMatrix();
        }
        if (Math.abs(oldAspectRatio - getAspectRatio()) > 0.01f) {
            updateTransform();
        }
    }

    public void rotate90() {
        // Adding 90 to 270 wraps to 0, keeping rotation below 360.
        rotation += 90;
        rotation %= 360;
        // fitMode is cycled on each quarter turn. Both matrices rotate about the negative z axis
        // before updateTransform rescales for the swapped aspect ratio.
        fitMode = FitModeCycler.cycle(fitMode);

        GlMatrixUtils.rotate(flipMatrix, 90.0f, 0.0f, 0.0f, -1.0f);
        aspectCalculator.swapDimensions();
        GlMatrixUtils.rotate(matrix, 90.0f, 0.0f, 0.0f, -1.0f);
        updateTransform();
    }

    public void zoom(float scale) {
        if (locked) return;
        // zoomFactor accumulates by multiplication; two zooms of 1.5 give 2.25, which
        // getClampedOffset later maps to an offset.
        zoomFactor *= scale;

        float[] center = getCenter();

        // The scale is wrapped between translates by minus and plus the current centre, the point
        // matrix maps the origin to.
        GlMatrixUtils.translate(matrix, -center[0], -center[1], 0);
        GlMatrixUtils.scale(matrix, scale, scale, 1.0f);
        GlMatrixUtils.translate(matrix, center[0], center[1], 0);
    }

    public void pan(float dx, float dy) {
        if (locked) return;
        // Unlike translate, pan applies dx and dy as given, with no doubling or y flip.
        GlMatrixUtils.translate(matrix, dx, dy, 0);
    }

    public Uri getSaveUri() {
        return toUri(PathProvider.getSaveDirectory());
    }

    public VideoItem toClip() {
        return new VideoItem(this);
    }

    public VideoItem toCopy() {
        return new VideoItem(this, true);
    }

    public float[] getCenter() {
        float[] src = new float[]{0f, 0f};
        float[] dst = new float[2];
        GlMatrixUtils.multiplyPoint(matrix, src, dst);
        return dst;
    }

    /**
     * Maps the corners (-1,1), (1,1), (-1,-1) and (1,-1) through matrix and packs them as x,y
     * pairs into 8 floats in that order.
     */
    public float[] getCorners() {
        float[] src = new float[2];
        float[] dst = new float[8];
        List<float[]> points = Arrays.asList(
                new float[]{-1.0f, 1.0f},
                new float[]{1.0f, 1.0f},
                new float[]{-1.0f, -1.0f},
                new float[]{1.0f, -1.0f}
        );

        for (int i = 0; i < points.size(); i++) {
            float[] point = points.get(i);
            GlMatrixUtils.multiplyPoint(matrix, point, src);
            dst[2 * i] = src[0];
            dst[2 * i + 1] = src[1];
        }

        return dst;
    }

    public String getPath() {
        return fileInfo.getPath();
    }

    /**
     * Zoom needed to fill targetAspect rather than fit it, the reciprocal of the smaller factor
     * from getScaleFactors. Aspect 1.0 with target 2.0 gives 2.0, and aspect 4.0 with target 2.0
     * also gives 4 / 2 = 2.0.
     */
    public float getScaleRatio() {
        float scaleRatio = 1f;
        double aspectRatio = getAspectRatio();
        if (Math.abs(aspectRatio - targetAspect) < 0.01f) {
            return scaleRatio;
        } else if (aspectRatio > targetAspect) {
            return (float) (1.0 / targetAspect / (1.0 / aspectRatio));
        } else {
            return (float) (targetAspect / aspectRatio);
        }
    }

    public int getClampedOffset() {
        // Maps zoomFactor onto the range from 1 to getScaleRatio as an integer offset, then clamps
        // it to -50..50.
        ScaleCalculator calculator = new ScaleCalculator();
        calculator.setRange(1.0f, getScaleRatio());
        int offset = calculator.toOffset(zoomFactor);
        return Math.max(Math.min(offset, 50), -50);
    }

    public void setFileInfo(VideoFileInfo info) {
        fileInfo = info;
        // The trimmer is reset and the current trimStart and trimEnd are reapplied against the new
        // file info.
        trimmer.reset();
        setTrimRange(trimStart, trimEnd);
    }

    public void updateMatrix() {
        float[] newMatrix = new float[16];
        float[] newFlipMatrix = new float[16];

        // The frame is a nominal 1000 units high, and w is its width at targetAspect; they only
        // serve to size the edge offsets and normalise them back to GL units.
        int x = 1000;
        int y = x; // square
        float w = (float) targetAspect * x;

        GlMatrixUtils.setIdentity(newMatrix);
        GlMatrixUtils.setIdentity(newFlipMatrix);

        // flipMatrix is rebuilt from the flags and rotation, replacing any in-place edits made by
        // flip and rotate90.
        if (flipX) {
            GlMatrixUtils.scale(newFlipMatrix, -1.0f, 1.0f, 1.0f);
        }
        if (flipY) {
            GlMatrixUtils.scale(newFlipMatrix, 1.0f, -1.0f, 1.0f);
        }
        if (rotation != 0) {
            GlMatrixUtils.rotate(newFlipMatrix, rotation, 0, 0, -1);
        }

        // zoomFactor restarts at 1. fitMode 7 bakes the fill ratio into the scale factors, fitMode
        // 2 keeps it in zoomFactor instead, and other modes keep the fitted scale.
        zoomFactor = 1f;
        float[] scaleFactors = getScaleFactors();
        if (fitMode == 7) {
            scaleFactors[0] *= getScaleRatio();
            scaleFactors[1] *= getScaleRatio();
        } else if (fitMode == 2) {
            zoomFactor = getScaleRatio();
        }

        GlMatrixUtils.scale(newMatrix, scaleFactors[0] * zoomFactor, scaleFactors[1] * zoomFactor, 1.0f);

        // fit modes 3 to 6 push the content against one edge of the frame
        if (fitMode == 3 ||
                fitMode == 4 ||
                fitMode == 5 ||
                fitMode == 6) {
            // Example: target 0.5625 gives w = 562.5, and with scale factors 0.6 and 1 the
            // fraction is 0.4. Then x0 = (int)(112.5 + 0.5) = 113, and mode 3 translates by -226 /
            // 562.5, about -0.40.
            float fraction = 1.0f - Math.min(scaleFactors[0], scaleFactors[1]);
            float x0 = (int) (w * fraction / 2.0f + 0.5f);
            float y0 = (int) (y * fraction / 2.0f + 0.5f);
            float dx = 0.0f;
            float dy = 0.0f;

            switch (fitMode) {
                case 3:
                    dx = -x0;
                    break;
                case 4:
                    dy = -y0;
                    break;
                case 5:
                    dx = x0;
                    break;
                case 6:
                    dy = y0;
                    break;
                default:
                    break;
            }

            GlMatrixUtils.translate(newMatrix, dx * 2f / w, -dy * 2f / y, 0f);
        }

        if (locked) {
            // A locked clip gets identity moved to (-3, -3), beyond the -1 to 1 range on both
            // axes.
            GlMatrixUtils.setIdentity(newMatrix);
            GlMatrixUtils.translate(newMatrix, -3f, -3f, 0f);
        }

        // Both arrays are replaced together under the VideoItem.class lock, so readers holding
        // that lock see a matching pair.
        synchronized (VideoItem.class) {
            matrix = newMatrix;
            flipMatrix = newFlipMatrix;
        }
    }

    /**
     * Returns the result of ClipTrimmer.trim for the given microsecond range.
     */
    public boolean setTrimRange(long start, long end) {
        return trimmer.trim(start, end);
    }

    public ClipTrimmer getTrimRange() {
        return trimmer;
    }

    public void updateTransform() {
        if (locked) return;

        float[] newMatrix = new float[16];
        GlMatrixUtils.setIdentity(newMatrix);
        float[] scaleFactors = getScaleFactors();
        float scaleX = scaleFactors[0];
        float scaleY = scaleFactors[1];
        if (fitMode == 7) {
            scaleX *= getScaleRatio();
            scaleY *= getScaleRatio();
        }
        GlMatrixUtils.scale(newMatrix, scaleX * zoomFactor, scaleY * zoomFactor, 1.0f);

        // The old centre is re-applied as a translation, so the clip keeps its position while any
        // earlier per-axis scale is replaced.
        float[] src = new float[]{0f, 0f};
        float[] dst = new float[2];
        GlMatrixUtils.multiplyPoint(matrix, src, dst);
        GlMatrixUtils.translate(newMatrix, dst[0], dst[1], 0f);
        synchronized (VideoItem.class) {
            matrix = newMatrix;
        }
    }

    public float getScaleAt(int offset) {
        // Uses the same 1 to getScaleRatio range as getClampedOffset and returns the scale for the
        // given offset.
        ScaleCalculator calculator = new ScaleCalculator();
        calculator.setRange(1.0f, getScaleRatio());
        return calculator.valueAt(offset);
    }
}
