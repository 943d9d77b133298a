/*
 * A Sizable GlProgram whose onDraw override only forwards to the GlProgram draw.
 */
package unnamed;

import java.nio.FloatBuffer;

public class FloatBufferRenderer extends GlProgram implements Sizable {

    @Override
    public void onDraw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        super.onDraw(textureId, vertexBuffer, textureBuffer);
    }
}
