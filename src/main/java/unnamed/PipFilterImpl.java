package unnamed;

import android.content.Context;

import java.util.List;

/**
 * The player's hook over the layers it draws for a frame. The player already picks the layers
 * whose clips cover the frame, so the list passes unchanged; the frame time handed in through
 * consume is kept for callers that ask for it.
 */
public class PipFilterImpl implements Mapper<List<HolderEntry>, List<HolderEntry>> {
    private final Context context;
    private long frameTimeUs = -1;

    public PipFilterImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void consume(Object info) {
        if (info instanceof FrameSnapshot) {
            frameTimeUs = ((FrameSnapshot) info).timestamp;
        }
    }

    public long getFrameTimeUs() {
        return frameTimeUs;
    }

    @Override
    public List<HolderEntry> map(List<HolderEntry> entries) {
        return entries;
    }
}
