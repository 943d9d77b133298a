/*
 * A GL filter that fades an image's colour toward black: the fragment shader multiplies each
 * sampled pixel's RGB by a uniform alpha and copies the texture's own alpha channel through
 * unchanged.
 */
package unnamed;

import android.opengl.GLES20;

public class AlphaFilter extends GlFilterBase {

    private int alphaLocation;
    private float alpha;

    public AlphaFilter() {
        super("uniform mat4 uMVPMatrix;attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = uMVPMatrix * position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "precision mediump float;\nvarying vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\n uniform highp float alpha;\nvoid main ()\n{\nhighp vec4 col = texture2D(inputImageTexture, textureCoordinate);\ngl_FragColor.rgb = col.rgb * alpha;\ngl_FragColor.a = col.a;\n}\n");
    }

    @Override
    protected void onDraw() {
        super.onDraw();
        // The stored value is uploaded on every draw. alpha starts at 0, so the RGB output is
        // black until setAlpha is called; for example, 0.5 halves every colour channel.
        setFloat(alphaLocation, alpha);
    }

    @Override
    public void onInit() {
        super.onInit();
        alphaLocation = GLES20.glGetUniformLocation(program, "alpha");
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
}
