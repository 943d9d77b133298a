package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The image view of one thumbnail cell: it remembers which frame it shows (path and source time)
 * so a late-decoded frame of another cell is not put into it, and whether the cell was released
 * (scrolled away) or must not get the detailed frame loaded when idle.
 */
public class CellClipView extends AppCompatImageView {

    /** What the cell shows. */
    public static class Info {
        public String path = "";
        /** Source time of the cell's frame (µs). */
        public long startTime;
        public boolean released;
        public boolean idleLoadDisabled;

        public boolean isReleased() {
            return released;
        }
    }

    private final Info info = new Info();

    public CellClipView(Context context) {
        super(context);
    }

    public CellClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CellClipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Info getInfo() {
        return info;
    }

    /** Binds the cell to the frame of path at startTime (µs). */
    public void bind(String path, long startTime) {
        info.path = path == null ? "" : path;
        info.startTime = startTime;
        info.released = false;
    }

    /** The cell went off screen: frames arriving for it are dropped. */
    public void release() {
        info.released = true;
        setImageDrawable(null);
    }
}
