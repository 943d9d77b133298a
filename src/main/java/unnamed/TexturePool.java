package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Frames of the sizes the compositor draws into, kept for reuse once released. */
public class TexturePool {
    private static final int MAX_FREE = 8;
    private final List<Frame> free = new ArrayList<>();

    /** A frame of the size, reused when one was released. GL thread only. */
    public synchronized Frame obtain(int width, int height) {
        Iterator<Frame> it = free.iterator();
        while (it.hasNext()) {
            Frame frame = it.next();
            if (frame.getWidth() == width && frame.getHeight() == height) {
                it.remove();
                return frame;
            }
        }
        Frame frame = new Frame(this);
        frame.init(null, width, height);
        return frame;
    }

    synchronized boolean recycle(Frame frame) {
        if (free.size() >= MAX_FREE || free.contains(frame)) {
            return false;
        }
        free.add(frame);
        return true;
    }

    public synchronized void clear() {
        for (Frame frame : free) {
            frame.destroy();
        }
        free.clear();
    }
}
