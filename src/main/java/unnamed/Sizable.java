package unnamed;

import java.nio.FloatBuffer;

/** A pass, or a group of passes, that draws a texture into an output of a given size. */
public interface Sizable {
    void init();

    void onOutputSizeChanged(int width, int height);

    void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer);

    void destroy();
}
