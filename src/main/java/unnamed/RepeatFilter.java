/*
 * GL filter that tiles the input texture repeatCount.x times across and repeatCount.y times down.
 * The vertex shader only applies uMVPMatrix and passes texture coordinates through. The fragment
 * shader maps each coordinate to its position inside its own tile and samples there. onInit looks
 * up the uniform location after the base program is built, and setRepeatCount then writes the tile
 * counts into it.
 */
package unnamed;

import android.opengl.GLES20;

public class RepeatFilter extends GlFilterBase {
    private int repeatCountLocation;

    public RepeatFilter() {
        // Fragment shader example: with repeatCount.x of 3, each tile is 1/3 wide. An x of 0.5
        // falls in tile index 1 and samples at (0.5 - 1/3) * 3 = 0.5.
        super("uniform mat4 uMVPMatrix;" +
                "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = uMVPMatrix * position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", "precision highp float;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform highp vec2 repeatCount;\n" +
                "vec4 repeat(){\n" +
                "       float percentWidth,percentHeight, resultX ,resultY;\n" +
                "        int  indexX,indexY ;\n" +
                "        percentWidth = 1.0/repeatCount.x;\n" +
                "        indexX = int(textureCoordinate.x / percentWidth);\n" +
                "        resultX = (textureCoordinate.x - float(indexX) * percentWidth)/percentWidth;\n" +
                "        percentHeight = 1.0/repeatCount.y;\n" +
                "        indexY = int(textureCoordinate.y / percentHeight);\n" +
                "        resultY = (textureCoordinate.y - float(indexY) * percentHeight)/percentHeight;\n" +
                "    return texture2D(inputImageTexture, vec2(resultX, resultY));\n" +
                "}\n" +
                " void main()\n" +
                " {" +
                "     gl_FragColor =repeat();\n" +
                " }");
    }

    @Override
    public void onInit() {
        super.onInit();
        repeatCountLocation = GLES20.glGetUniformLocation(programId, "repeatCount");
    }

    public void setRepeatCount(float[] pts) {
        setUniform(repeatCountLocation, pts);
    }
}
