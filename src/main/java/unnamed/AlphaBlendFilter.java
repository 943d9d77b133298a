/*
 * Two-texture GPU filter whose fragment shader keeps the first texture's RGB and takes its alpha
 * from the second texture: the mean of the mask's RGB times the mask's alpha. Example: a mask
 * pixel of (0.6, 0.6, 0.6, 0.5) gives an output alpha of 0.3. A float "alpha" uniform is also set
 * on the program after initialization.
 */
package unnamed;

import android.opengl.GLES20;

public class AlphaBlendFilter extends GpuImageFilter {

  private float alpha;
  private int alphaLocation;

  public AlphaBlendFilter() {
    this(1f);
  }

  public AlphaBlendFilter(float alpha) {
    super(
      "" +
        "varying highp vec2 textureCoordinate;\n" +
        "varying highp vec2 textureCoordinate2;\n" +
        "\n" +
        "uniform sampler2D inputImageTexture;\n" +
        "uniform sampler2D inputImageTexture2;\n" +
        "uniform highp float alpha;\n" +
        "\n" +
        "void main()\n" +
        "{\n" +
        "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
        "    lowp vec4 textureColor2 = texture2D(inputImageTexture2, textureCoordinate2);\n" +
        "\n" +
        "    //Averages mask's the RGB values, and scales that value by the mask's alpha\n" +
        "    //\n" +
        "    //The dot product should take fewer cycles than doing an average normally\n" +
        "    //\n" +
        "    //Typical/ideal case, R,G, and B will be the same, and Alpha will be 1.0\n" +
        "    lowp float newAlpha = dot(textureColor2.rgb, vec3(.33333334, .33333334, .33333334)) * textureColor2.a;\n" +
        "\n" +
        "    gl_FragColor = vec4(textureColor.xyz, newAlpha);\n" +
        "    //\t gl_FragColor = vec4(textureColor2) * alpha;\n" +
        "}"
    );
    // Kept so that onInitialized can upload it once the program and uniform location exist.
    this.alpha = alpha;
  }

  public void setAlpha(final float alpha) {
    this.alpha = alpha;
    setFloat(alphaLocation, alpha);
  }

  @Override
  public void onInit() {
    super.onInit();
    // The location can only be read after super.onInit has built the program.
    alphaLocation = GLES20.glGetUniformLocation(getProgram(), "alpha");
  }

  @Override
  public void onInitialized() {
    super.onInitialized();
    // Re-applies the value given to the constructor, or the last value passed to setAlpha.
    setAlpha(this.alpha);
  }
}
