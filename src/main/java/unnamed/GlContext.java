package unnamed;

import android.content.Context;

/**
 * What the GL filters and the frame renderer share while drawing: the app context and the output
 * surface's size.
 */
public class GlContext {
    private final Context context;
    private int width;
    private int height;

    public GlContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
