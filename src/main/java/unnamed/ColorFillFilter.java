package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;

/**
 * Fills with one colour (types 2 black and 3 white of the native library), used by the fade
 * transitions. The colour goes to the shader's "color" uniform on every draw.
 */
public class ColorFillFilter extends GpuFilter {
    private int color;
    private int colorLocation = -1;

    public ColorFillFilter(int color, Context context, int type) {
        super(context, type);
        this.color = color;
        colorLocation = GLES20.glGetUniformLocation(program, "color");
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        if (colorLocation >= 0) {
            GLES20.glUniform4f(colorLocation, Color.red(color) / 255f, Color.green(color) / 255f,
                    Color.blue(color) / 255f, Color.alpha(color) / 255f);
        }
    }
}
