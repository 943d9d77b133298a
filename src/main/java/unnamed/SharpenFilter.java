/*
 * GLSL sharpen pass. The vertex shader passes each pixel's four neighbours one texel away. The
 * fragment shader boosts the centre by 1 + 4 × sharpen and subtracts sharpen times the sum of
 * those neighbours. The uniform locations are looked up in onInit, so they are valid only after
 * initialization, and sharpness and the output size are pushed again before every draw.
 */
package unnamed;

import android.opengl.GLES20;

public class SharpenFilter extends GlProgram {
    /**
     * Any float is accepted; 0 leaves the image unchanged, because the formula then reduces to the
     * centre pixel.
     */
    private float sharpness;
    private int sharpenLocation, widthLocation, heightLocation;

    public SharpenFilter() {
        this(0.0f);
    }

    /** Sharpness of the native library's sharpen types 9-12, by variant. */
    private static final float[] VARIANT_SHARPNESS = {0.5f, 1.0f, 1.5f, 2.0f};

    /** The sharpen filter of FilterFactory (types 9-12): variant 0-3 picks the sharpness. */
    public SharpenFilter(int variant, android.content.Context context, int type) {
        // The variant is clamped into 0-3 first, so -1 picks 0.5 and 7 picks 2.0 instead of
        // throwing.
        this(VARIANT_SHARPNESS[Math.max(0, Math.min(variant, VARIANT_SHARPNESS.length - 1))]);
        // Assigned after the delegating call, because Java requires this(...) to come first.
        this.context = context;
        this.filterType = type;
    }

    public SharpenFilter(float sf) {
// A worked channel value with sharpen 0.5: a flat area of 0.5 stays 0.5×3 − 2.0×0.5 = 0.5, while a
// 0.6 centre among 0.5 neighbours becomes 1.8 − 1.0 = 0.8, so only edges change.
super("attribute vec4 position;\nattribute vec2 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\n\nuniform highp float inputWidth;\nuniform highp float inputHeight;\nvarying vec2 leftTextureCoordinate;\nvarying vec2 rightTextureCoordinate;\nvarying vec2 topTextureCoordinate;\nvarying vec2 bottomTextureCoordinate;\n\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate;\n    highp vec2 widthStep = vec2(1.0 / inputWidth, 0.0);\n    highp vec2 heightStep = vec2(0.0, 1.0 / inputHeight);\n    leftTextureCoordinate = inputTextureCoordinate - widthStep;\n    rightTextureCoordinate = inputTextureCoordinate + widthStep;\n    topTextureCoordinate = inputTextureCoordinate + heightStep;\n    bottomTextureCoordinate = inputTextureCoordinate - heightStep;\n}\n\n", "precision highp float;\nvarying vec2 textureCoordinate;\nvarying vec2 leftTextureCoordinate;\nvarying vec2 rightTextureCoordinate;\nvarying vec2 topTextureCoordinate;\nvarying vec2 bottomTextureCoordinate;\nuniform sampler2D inputImageTexture;\nuniform float sharpen;\n\nvoid main() {\n    vec4 result = texture2D(inputImageTexture, textureCoordinate);\n\n    vec3 leftTextureColor = texture2D(inputImageTexture, leftTextureCoordinate).rgb;\n    vec3 rightTextureColor = texture2D(inputImageTexture, rightTextureCoordinate).rgb;\n    vec3 topTextureColor = texture2D(inputImageTexture, topTextureCoordinate).rgb;\n    vec3 bottomTextureColor = texture2D(inputImageTexture, bottomTextureCoordinate).rgb;\n    result.rgb = result.rgb * (1.0 + 4.0 * sharpen) - (leftTextureColor + rightTextureColor + topTextureColor + bottomTextureColor) * sharpen;\n\n    gl_FragColor = result;\n}");
        sharpness = sf;
    }

    @Override
    public void onInit() {
        super.onInit();
        sharpenLocation = GLES20.glGetUniformLocation(this.programId,
                "sharpen");
        widthLocation = GLES20.glGetUniformLocation(this.programId,
                "inputWidth");
        heightLocation = GLES20.glGetUniformLocation(this.programId,
                "inputHeight");
    }

    @Override
    public void onDrawArraysPre() {
        super.onDrawArraysPre();
        setUniform(sharpenLocation, sharpness);
        // The vertex shader's texel step is 1/inputWidth and 1/inputHeight, so these values must
        // match the current output size.
        setUniform(widthLocation, getOutputWidth());
        setUniform(heightLocation, getOutputHeight());
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setUniform(widthLocation, width);
        setUniform(heightLocation, height);
    }

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
        setUniform(sharpenLocation, this.sharpness);
    }
}
