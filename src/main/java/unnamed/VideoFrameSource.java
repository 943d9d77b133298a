/*
 * Serves the frames of an animated item from a VideoFrameRetriever. The retriever is configured
 * with the first .json path and the first existing non-JSON path from the item. The frame rate is
 * kept in the item's corner-radius field and turns elapsed time into a frame index. The same
 * retriever backs getDataSource through a wrapper provider, and release frees it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

public class VideoFrameSource extends BaseFrameSource {
    private VideoFrameRetriever mVideoFrameRetriever;
    private FrameProvider mFrameProvider;

    protected VideoFrameSource(Context context, EmojiItem emoji) {
        super(context, emoji);
        VideoFrameRetriever.Config config = new VideoFrameRetriever.Config();
        List<String> pathList = emoji.getPaths();
        config.jsonPath = this.findJsonPath(pathList);
        config.imagePath = this.findImagePath(pathList);

        this.mVideoFrameRetriever = new VideoFrameRetriever(context, config);
        this.mFrameProvider = new RetrieverFrameProvider(context, this.mVideoFrameRetriever);
        config.frameProvider = this.mFrameProvider;
        // The retriever's frame rate is kept on the item; getFrameDurationUs and getFrameIndex
        // read it back from there.
        this.mItem.setCornerRadius(this.mVideoFrameRetriever.getFrameRate());
    }

    private String findJsonPath(List<String> paths) {
        if (paths != null && !paths.isEmpty()) {
            for (String path : paths) {
                if (path.endsWith(".json")) {
                    return path;
                }
            }
        }
        // With no .json path, an empty string comes back, not null.
        return "";
    }

    private String findImagePath(List<String> paths) {
        if (paths != null && !paths.isEmpty()) {
            for (String path : paths) {
                // Unlike the JSON search, the image path must also exist.
                if (!path.endsWith(".json") && CollectionUtils.exists(path)) {
                    return path;
                }
            }
        }
        return "";
    }

    private long getFrameDurationUs() {
        // Microseconds per frame, truncated toward zero: rate 25 gives 40000 and rate 30 gives
        // 33333.
        return (long) (1E6f / this.mItem.getCornerRadius());
    }

    /**
     * The frame for the item's current time: frames play from the item's start on the
     * timeline, looping; before the start the first frame shows.
     */
    @Override
    public Bitmap nextFrame() {
        long time = mItem.getCurrentTimeValue();
        long startTime = mItem.getStartTime();
        int i = getFrameIndex(startTime, Math.max(time, startTime));
        return this.mVideoFrameRetriever.getFrame(i);
    }

    /** The retriever's frames as a FrameProvider (what getDataSource hands out). */
    private static final class RetrieverFrameProvider extends FrameProvider {
        private final VideoFrameRetriever retriever;

        RetrieverFrameProvider(Context context, VideoFrameRetriever retriever) {
            super(context, FrameCache.get());
            this.retriever = retriever;
        }

        @Override
        public void release() {
            retriever.release();
        }

        @Override
        public int getFrameCount() {
            return retriever.getFrameCount();
        }

        @Override
        public Bitmap getFrame(int index) {
            return retriever.getFrame(index);
        }

        @Override
        public int getFrameAt(long startUs, long endUs) {
            float rate = retriever.getFrameRate();
            int count = retriever.getFrameCount();
            // A rate that is not positive, or no frames, gives index 0 before the division, so
            // there is no division by zero.
            if (rate <= 0 || count <= 0) {
                return 0;
            }
            return computeFrameIndex(startUs, endUs, (long) (1_000_000f / rate), count);
        }
    }

    @Override
    public FrameProvider getDataSource() {
        return this.mFrameProvider;
    }

    @Override
    public void release() {
        this.mVideoFrameRetriever.release();
    }

    public int getFrameCount() {
        return this.mVideoFrameRetriever.getFrameCount();
    }

    protected int getFrameIndex(long mSegmentStartTime, long mFrameStartTime) {
        int frameCount = this.getFrameCount();
        // With no frames, index 0 comes back before the rate is read.
        if (frameCount == 0) {
            return 0;
        }
        // A zero rate on the item is refilled from the retriever on each call; if the rate is
        // still not positive, -1 is returned.
        if (this.mItem.getCornerRadius() == 0.0f) {
            this.mItem.setCornerRadius(this.mVideoFrameRetriever.getFrameRate());
        }
        if (this.mItem.getCornerRadius() <= 0.0f) {
            return -1;
        }
        int index = calculateFrameIndex(mSegmentStartTime, mFrameStartTime, this.getFrameDurationUs(), frameCount);
        // Any result outside 0 to frameCount-1 from calculateFrameIndex falls back to frame 0.
        return index >= 0 && index < frameCount ? index : 0;
    }

}
