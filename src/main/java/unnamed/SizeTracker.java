/*
 * Keeps a GlContext callback and the last width and height; setSize stores new dimensions only
 * when either one differs, and onUpdate does nothing here.
 */
package unnamed;

public class SizeTracker {

    protected GlContext callback;
    protected int width;
    protected int height;

    public SizeTracker(GlContext callback) {
        this.callback = callback;
    }

    public void onUpdate() {
    }

    public void setSize(int width, int height) {
        if (width != this.width || height != this.height) {
            this.height = height;
            this.width = width;
        }
    }
}
