/*
 * Draws overlay pictures from files with one GL program over the frame that is already drawn. With
 * a GL context current, call init first and then setItems. For a frame time in µs, render blends
 * in each item whose [startTime, endTime) range covers that time. Each picture is loaded into a
 * texture the first time its path is drawn. release deletes the textures and the program, and
 * render then draws nothing until init runs again.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

/**
 * Draws the overlay images of a save (texts rendered to pictures, stickers, the watermark) over
 * each frame, each placed by its matrix while its time covers the frame's.
 */
public class SubtitleHelper {
    private final Context context;
    private final List<ProjectSnapshot> items = new ArrayList<>();
    /**
     * Texture ids by file path. textureFor fills this map and release empties it, so each file is
     * decoded at most once between releases.
     */
    private final Map<String, Integer> textures = new HashMap<>();
    private GlProgram program;
    private int width;
    private int height;

    public SubtitleHelper(Context context) {
        this.context = context;
    }

    public void setSoftwareEncoding(boolean software) {
    }

    public void init() {
        program = new GlProgram(GPUImageNativeLibrary.a(ShaderKeys.KEY_DefaultVertexShader),
                GPUImageNativeLibrary.a(ShaderKeys.KEY_DefaultFragmentShader));
        program.init();
    }

    public void setOutputSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setItems(List<ProjectSnapshot> snapshots) {
        items.clear();
        if (snapshots != null) {
            items.addAll(snapshots);
        }
    }

    private int textureFor(String path) {
        Integer cached = textures.get(path);
        if (cached != null) {
            return cached;
        }
        // A file that fails to decode still gets a generated texture id with no image data, and
        // that id is cached, so the decode is not tried again.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        if (bitmap != null) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            // The pixels are in GL memory now, so the bitmap can be freed at once.
            bitmap.recycle();
        }
        textures.put(path, ids[0]);
        return ids[0];
    }

    /** Draws the overlays that show at the time, blended over what is drawn. */
    public void render(long timestampUs) {
        // Before init, or after release, render draws nothing.
        if (program == null) {
            return;
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        // Premultiplied-alpha blending adds the source colour to the destination scaled by one
        // minus the source alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        for (ProjectSnapshot item : items) {
            // The end time is exclusive. With startTime 1000000 and endTime 3000000, the item
            // shows at 1000000 and at 2999999 µs but not at 3000000. Items without a path are
            // skipped.
            if (item.name == null || timestampUs < item.startTime || timestampUs >= item.endTime) {
                continue;
            }
            if (item.waveform != null) {
                program.setMvpMatrix(item.waveform);
            }
            program.draw(textureFor(item.name));
        }
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    public void release() {
        for (int id : textures.values()) {
            GLES20.glDeleteTextures(1, new int[]{id}, 0);
        }
        textures.clear();
        if (program != null) {
            program.destroy();
            // Setting the program to null makes later render calls return at once.
            program = null;
        }
    }
}
