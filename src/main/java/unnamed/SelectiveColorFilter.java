/*
 * Runs a GLSL fragment shader that adjusts saturation, lightness and hue by hue band, steered by
 * eight vec3 uniforms. Each pixel's colour is split into hue, saturation and lightness, then goes
 * through three stages in a fixed order. First a saturation stage blends the RGB toward or away
 * from its grey, with spans chosen by the original hue. Next a lightness stage runs on values
 * recomputed from that result. Last comes one hue and saturation shift interpolated between the
 * two nearest anchor hues. onInit looks up the uniform locations, onInitialized uploads the
 * current settings, and setSettings re-uploads only when the settings change.
 */
package unnamed;

import android.opengl.GLES20;

/**
 * Each shift uniform is read by component: x is added to hue in the hue stage, y is a saturation
 * factor used by both the saturation stage and the hue stage, and z scales lightness in the
 * lightness stage. With x = 0, y = 1 and z = 1, every stage leaves the colour as it was. The hue
 * stage picks exactly one band between adjacent anchors and blends that band's two vectors by
 * smoothstep. Example: at hue 0.25, halfway from yellow (1/6) to green (1/3), the weight is 0.5,
 * so hue gains the mean of the two x values and saturation is multiplied by the mean of the two y
 * values.
 */
public class SelectiveColorFilter extends GlProgram {
    /**
     * Location of redShift. Its y drives saturation over hues 0.861 to 1.0 through
     * smoothTreatmentS, which uses y unchanged on the plateau 0.944 to 0.96 and moves it linearly
     * toward 1 on the tapers. Example: at hue 0.9 with y = 0.4, f = (0.944 - 0.9) / (0.944 -
     * 0.861) ≈ 0.53, so the offset is 0.4 + 0.6 × 0.53 ≈ 0.72. Its z scales lightness below the
     * orange anchor, peaking at 0, and above magenta, peaking at 1. Its x and y are the hue
     * stage's values at both ends of the wheel.
     */
    private int redShiftLocation;
    /**
     * Location of orangeShift. Its y sets saturation on two spans. From hue 0 to 0.125,
     * smoothTreatmentSO squares f on the lower taper: at hue 0, f = 0.078 / 0.178 ≈ 0.44 and f² ≈
     * 0.19. Above 0.9444, smoothTreatmentSOrange2 lets f fall linearly from 0.8 to 0.2 at 0.972
     * and uses a fixed weighting beyond that, so y = 0.5 at hue 0.98 gives 0.5 + 0.5 × 0.2 = 0.6.
     * Its z scales lightness for hues below 0.125, peaking at the orange anchor.
     */
    private int orangeShiftLocation;
    /**
     * Location of yellowShift. Its y sets saturation through smoothTreatmentS over hues 0.069 to
     * 0.264, with full effect between 0.1111 and 0.194. Hues are fractions of a turn, so 0.264 ×
     * 360 ≈ 95 degrees. Its z scales lightness from 0.0416666666 to 0.333, peaking at the yellow
     * anchor 1/6. In the hue stage it ends the orange band and starts the yellow band.
     */
    private int yellowShiftLocation;
    /**
     * Location of greenShift. Its y sets saturation through smoothTreatmentSM from the orange
     * anchor to 0.5, with full effect between 0.25 and 0.43. Below 0.25 the taper is linear. Above
     * 0.43, a y below 1 tapers by f², so halfway to 0.5 its pull toward 1 is weighted 0.25 rather
     * than 0.5. Its z scales lightness from 1/6 to 0.5, peaking at 1/3.
     */
    private int greenShiftLocation;
    /**
     * Location of aquaShift. Its y sets saturation through smoothTreatmentSA over hues 0.41 to
     * 0.67, with full effect between 0.5 and 0.51. On both tapers a y below 1 moves toward 1 by
     * f², while a y above 1 moves linearly. Its z scales lightness from 1/3 to 2/3, peaking at
     * 0.5.
     */
    private int aquaShiftLocation;
    /**
     * Location of blueShift. The saturation stage has no blue span, so only two parts of it take
     * effect: its z, which scales lightness from 0.5 to the purple anchor with the peak at 2/3,
     * and its x and y in the two hue bands that meet at 2/3.
     */
    private int blueShiftLocation;
    /**
     * Location of purpleShift. Like blue it has no saturation span. Its z scales lightness from
     * 2/3 to 5/6 around the purple anchor, and its x and y enter the two hue bands that meet at
     * that anchor.
     */
    private int purpleShiftLocation;
    /**
     * Location of magentaShift. Its y sets saturation through smoothTreatmentSA over hues 0.777 to
     * 0.96, with full effect between 0.88 and 0.8833. Its z scales lightness from the purple
     * anchor to just below 1, peaking at 5/6. In the hue stage it blends into redShift across the
     * last band.
     */
    private int magentaShiftLocation;

    /**
     * Holds the current values of the eight shift vectors. setSettings updates this object in
     * place through copyFrom, and uploadShiftValues reads from it.
     */
    private ShiftSettings settings = new ShiftSettings();

    /**
     * Hands GlProgram a vertex shader and a fragment shader as source text. The vertex shader
     * multiplies each position by uMVPMatrix and forwards the xy of inputTextureCoordinate, which
     * is used to sample inputImageTexture. In the fragment shader, rgb2hsv returns hue in 0 to 1,
     * saturation, and lightness as (max + min) / 2. hsv2rgb turns such a triple back into RGB and
     * gives a grey equal to the lightness when saturation is 0. The output keeps the sampled
     * alpha.
     */
    public SelectiveColorFilter() {
        // Each saturation helper computes satOffset and returns mix(grey, rgb, satOffset), with
        // grey being the weighted luminance: 0 gives grey, 1 keeps the colour, and values above 1
        // push away from grey. Band tests use the hue from before the stage while rgb accumulates,
        // so overlapping spans apply one after another. smoothTreatmentL leaves hue alone and
        // multiplies lightness by 1 + (1 - f²)(1 - d)²(z - 1)(5 - 3s)s, where d is the distance of
        // lightness from 0.5 divided by 0.5, then clamps to 0..1. Example: z = 1.2 at the band
        // centre, with lightness 0.5 and saturation 0.5, gives 1.35, so 0.5 becomes 0.675.
        super("" +
                "uniform mat4 uMVPMatrix;attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = uMVPMatrix * position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", "" +
                "precision mediump float;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform vec3 redShift;\n" +
                "uniform vec3 orangeShift;\n" +
                "uniform vec3 yellowShift;\n" +
                "uniform vec3 greenShift;\n" +
                "uniform vec3 aquaShift;\n" +
                "uniform vec3 blueShift;\n" +
                "uniform vec3 purpleShift;\n" +
                "uniform vec3 magentaShift;\n" +
                "\n" +
                "const float red=0.0;\n" +
                "const float orange=0.082815;\n" +
                "const float yellow=0.16666667;\n" +
                "const float green=0.33333334;\n" +
                "const float aqua=0.5;\n" +
                "const float blue=0.6666667;\n" +
                "const float purple=0.749482;\n" +
                "const float magenta=0.8333333;\n" +
                "const mediump vec3 luminanceWeighting =  vec3(0.2126, 0.7152, 0.0722);\n" +
                "\n" +
                "vec3 rgb2hsv(vec3 color)\n" +
                "{\n" +
                "    vec3 hsl;\n" +
                "    float fmin = min(min(color.r, color.g), color.b);\n" +
                "    float fmax = max(max(color.r, color.g), color.b);\n" +
                "    float delta = fmax - fmin;\n" +
                "    hsl.z = (fmax + fmin) / 2.0;\n" +
                "    if (delta == 0.0) {\n" +
                "        hsl.x = 0.0;\n" +
                "        hsl.y = 0.0;\n" +
                "    } else {\n" +
                "        if (hsl.z < 0.5) {\n" +
                "            hsl.y = delta / (fmax + fmin);\n" +
                "        } else {\n" +
                "            hsl.y = delta / (2.0 - fmax - fmin);\n" +
                "        }\n" +
                "        float deltaR = (((fmax - color.r) / 6.0) + (delta / 2.0)) / delta;\n" +
                "        float deltaG = (((fmax - color.g) / 6.0) + (delta / 2.0)) / delta;\n" +
                "        float deltaB = (((fmax - color.b) / 6.0) + (delta / 2.0)) / delta;\n" +
                "        if (color.r == fmax) {\n" +
                "            hsl.x = deltaB - deltaG;\n" +
                "        } else if (color.g == fmax) {\n" +
                "            hsl.x = (1.0 / 3.0) + deltaR - deltaB;\n" +
                "        } else if (color.b == fmax) {\n" +
                "            hsl.x = (2.0 / 3.0) + deltaG - deltaR;\n" +
                "        }\n" +
                "        if (hsl.x < 0.0) {\n" +
                "            hsl.x += 1.0;\n" +
                "        } else if (hsl.x > 1.0) {\n" +
                "            hsl.x -= 1.0;\n" +
                "        }\n" +
                "    }\n" +
                "    return hsl;\n" +
                "}\n" +
                "\n" +
                "\n" +
                "vec3 hsv2rgb(vec3 hsl)\n" +
                "{\n" +
                "    if (hsl.y == 0.0) {\n" +
                "        return vec3(hsl.z);\n" +
                "    } else {\n" +
                "        float f2;\n" +
                "        if (hsl.z < 0.5) {\n" +
                "            f2 = hsl.z * (1.0 + hsl.y);\n" +
                "        } else {\n" +
                "            f2 = (hsl.z + hsl.y) - (hsl.y * hsl.z);\n" +
                "        }\n" +
                "        float f1 = 2.0 * hsl.z - f2;\n" +
                "        //////////////////////////////////\n" +
                "        float r;\n" +
                "        float g;\n" +
                "        float b;\n" +
                "        float hue1 = hsl.x + (1.0 / 3.0);\n" +
                "        if (hue1 < 0.0) {\n" +
                "            hue1 = hue1 + 1.0;\n" +
                "        } else if (hue1 > 1.0) {\n" +
                "            hue1 = hue1 - 1.0;\n" +
                "        }\n" +
                "        if ((6.0 * hue1) < 1.0) {\n" +
                "            r = f1 + (f2 - f1) * 6.0 * hue1;\n" +
                "        } else if ((2.0 * hue1) < 1.0) {\n" +
                "            r = f2;\n" +
                "        } else if ((3.0 * hue1) < 2.0) {\n" +
                "            r = f1 + (f2 - f1) * ((2.0 / 3.0) - hue1) * 6.0;\n" +
                "        } else {\n" +
                "            r = f1;\n" +
                "        }\n" +
                "\n" +
                "        float hue2 = hsl.x;\n" +
                "        if (hue2 < 0.0) {\n" +
                "            hue2 = hue2 + 1.0;\n" +
                "        } else if (hue2 > 1.0) {\n" +
                "            hue2 = hue2 - 1.0;\n" +
                "        }\n" +
                "        if ((6.0 * hue2) < 1.0) {\n" +
                "            g = f1 + (f2 - f1) * 6.0 * hue2;\n" +
                "        } else if ((2.0 * hue2) < 1.0) {\n" +
                "            g = f2;\n" +
                "        } else if ((3.0 * hue2) < 2.0) {\n" +
                "            g = f1 + (f2 - f1) * ((2.0 / 3.0) - hue2) * 6.0;\n" +
                "        } else {\n" +
                "            g = f1;\n" +
                "        }\n" +
                "\n" +
                "        float hue3 =  hsl.x - (1.0 / 3.0);\n" +
                "        if (hue3 < 0.0) {\n" +
                "            hue3 = hue3 + 1.0;\n" +
                "        } else if (hue3 > 1.0) {\n" +
                "            hue3 = hue3 - 1.0;\n" +
                "        }\n" +
                "        if ((6.0 * hue3) < 1.0) {\n" +
                "            b = f1 + (f2 - f1) * 6.0 * hue3;\n" +
                "        } else if ((2.0 * hue3) < 1.0) {\n" +
                "            b = f2;\n" +
                "        } else if ((3.0 * hue3) < 2.0) {\n" +
                "            b = f1 + (f2 - f1) * ((2.0 / 3.0) - hue3) * 6.0;\n" +
                "        } else {\n" +
                "            b = f1;\n" +
                "        }\n" +
                "        return vec3(r, g, b);\n" +
                "    }\n" +
                "}\n" +
                "\n" +
                "\n" +
                "vec3 smoothTreatmentH(vec3 hsv, float hueEdge0, float hueEdge1, vec3 shiftEdge0, vec3 shiftEdge1)\n" +
                "{\n" +
                "    float smoothedHue = smoothstep(hueEdge0, hueEdge1, hsv.x);\n" +
                "    float hue = hsv.x + (shiftEdge0.x + ((shiftEdge1.x - shiftEdge0.x) * smoothedHue));\n" +
                "    float sat = hsv.y * (shiftEdge0.y + ((shiftEdge1.y - shiftEdge0.y) * smoothedHue));\n" +
                "    return vec3(hue, sat, hsv.z);\n" +
                "}\n" +
                "\n" +
                "vec3 smoothTreatmentGreen1(vec3 hsv, float hueEdge0, float hueEdge1, vec3 shiftEdge0, vec3 shiftEdge1, float green)\n" +
                "{\n" +
                "    float smoothedHue = smoothstep(hueEdge0, hueEdge1, hsv.x);\n" +
                "    float hue = hsv.x + (shiftEdge0.x + ((green - shiftEdge0.x) * smoothedHue));\n" +
                "    float sat = hsv.y * (shiftEdge0.y + ((shiftEdge1.y - shiftEdge0.y) * smoothedHue));\n" +
                "    return vec3(hue, sat, hsv.z);\n" +
                "}\n" +
                "\n" +
                "vec3 smoothTreatmentGreen2(vec3 hsv, float hueEdge0, float hueEdge1, vec3 shiftEdge0, vec3 shiftEdge1, float green)\n" +
                "{\n" +
                "    float smoothedHue = smoothstep(hueEdge0, hueEdge1, hsv.x);\n" +
                "    float hue = hsv.x + (green + ((shiftEdge1.x - green) * smoothedHue));\n" +
                "    float sat = hsv.y * (shiftEdge0.y + ((shiftEdge1.y - shiftEdge0.y) * smoothedHue));\n" +
                "    return vec3(hue, sat, hsv.z);\n" +
                "}\n" +
                "\n" +
                "vec3 smoothTreatmentS(vec3 rgb, float saturation, float start, float middle0, float middle1, float end, float location)\n" +
                "{\n" +
                "    float f;\n" +
                "    float satOffset;\n" +
                "    if (location < middle0){\n" +
                "        f  = (middle0 - location)/(middle0 -start);\n" +
                "        satOffset =saturation>1.0 ? saturation -(saturation-1.0) *f   : saturation + (1.0 - saturation) * f;\n" +
                "    } else if (location > middle1){ ;\n" +
                "        f  = (location - middle1)/(end -middle1);\n" +
                "        satOffset =saturation>1.0 ?saturation -(saturation-1.0) *f  : saturation + (1.0 - saturation) * f;\n" +
                "    } else { ;\n" +
                "        satOffset = saturation;\n" +
                "    };\n" +
                "    float luminance = dot(rgb, luminanceWeighting);\n" +
                "    vec3 greyScaleColor = vec3(luminance);\n" +
                "    return vec3(mix(greyScaleColor, rgb, satOffset));\n" +
                "}\n" +
                "\n" +
                "vec3 smoothTreatmentSM(vec3 rgb, float saturation, float start, float middle0, float middle1, float end, float location)\n" +
                "{\n" +
                "    float f;\n" +
                "    float satOffset;\n" +
                "    if (location < middle0){\n" +
                "        f  = (middle0 - location)/(middle0 -start);\n" +
                "        satOffset =saturation >1.0 ? saturation -(saturation-1.0) *f   : saturation + (1.0 - saturation) * f;\n" +
                "    } else if (location > middle1){ ;\n" +
                "        f  = (location - middle1)/(end -middle1);\n" +
                "        satOffset =saturation>1.0 ?saturation -(saturation-1.0) *f  : saturation + (1.0 - saturation) * f *f;\n" +
                "\n" +
                "    } else { ;\n" +
                "        satOffset = saturation;\n" +
                "    };\n" +
                "    float luminance = dot(rgb, luminanceWeighting);\n" +
                "    vec3 greyScaleColor = vec3(luminance);\n" +
                "    return vec3(mix(greyScaleColor, rgb, satOffset));\n" +
                "}\n" +
                "\n" +
                "vec3 smoothTreatmentSA(vec3 rgb, float saturation, float start, float middle0, float middle1, float end, float location)\n" +
                "{\n" +
                "    float f;\n" +
                "    float satOffset;\n" +
                "    if (location < middle0){\n" +
                "        f  = (middle0 - location)/(middle0 -start);\n" +
                "        satOffset =saturation >1.0 ? saturation -(saturation-1.0) *f   : saturation + (1.0 - saturation) *f * f;\n" +
                "    } else if (location > middle1){ ;\n" +
                "        f  = (location - middle1)/(end -middle1);\n" +
                "        satOffset =saturation>1.0 ?saturation -(saturation-1.0) *f  : saturation + (1.0 - saturation) *f *f;\n" +
                "\n" +
                "    } else { ;\n" +
                "        satOffset = saturation;\n" +
                "    };\n" +
                "    float luminance = dot(rgb, luminanceWeighting);\n" +
                "    vec3 greyScaleColor = vec3(luminance);\n" +
                "    return vec3(mix(greyScaleColor, rgb, satOffset));\n" +
                "}\n" +
                "\n" +
                "vec3 smoothTreatmentSRed1(vec3 rgb, float saturation)\n" +
                "{\n" +
                "    float  satOffset =saturation>1.0 ? saturation -(saturation -1.0)  + (saturation -1.0) * 0.9   : saturation + (1.0 - saturation) * 0.6;\n" +
                "    float luminance = dot(rgb, luminanceWeighting);\n" +
                "    vec3 greyScaleColor = vec3(luminance);\n" +
                "    return vec3(mix(greyScaleColor, rgb, satOffset));\n" +
                "}\n" +
                "\n" +
                "vec3 smoothTreatmentSRed2(vec3 rgb, float saturation, float middle, float end, float location)\n" +
                "{\n" +
                "    float f;\n" +
                "    float satOffset;\n" +
                "    if (location > middle){ ;\n" +
                "        f  = (0.6 * end + 0.4 * location - middle) /(end - middle);\n" +
                "        if (saturation >1.0){\n" +
                "            satOffset =  saturation -(saturation -1.0) + (saturation -1.0) * (1.0 - f) *2.0;\n" +
                "        } else {\n" +
                "            satOffset = saturation + (1.0 - saturation) *  f;\n" +
                "        }\n" +
                "    } else { ;\n" +
                "        if (saturation >1.0){\n" +
                "            satOffset =  saturation -(saturation -1.0)  + (saturation -1.0) * 0.9;\n" +
                "        } else {\n" +
                "            satOffset = saturation + (1.0 - saturation) * 0.6;\n" +
                "        }\n" +
                "    };\n" +
                "    float luminance = dot(rgb, luminanceWeighting);\n" +
                "    vec3 greyScaleColor = vec3(luminance);\n" +
                "    return vec3(mix(greyScaleColor, rgb, satOffset));\n" +
                "}\n" +
                "\n" +
                "vec3 smoothTreatmentSO(vec3 rgb, float saturation, float start, float middle0, float middle1, float end, float location)\n" +
                "{\n" +
                "    float f;\n" +
                "    float satOffset;\n" +
                "    if (location < middle0){\n" +
                "        f  = (middle0 - location)/(middle0 -start);\n" +
                "        satOffset =saturation>1.0 ? saturation -(saturation-1.0) *f *f   : saturation + (1.0 - saturation) * f *f;\n" +
                "    } else if (location > middle1){ ;\n" +
                "        f  = (location - middle1)/(end -middle1);\n" +
                "        satOffset =saturation>1.0 ?saturation -(saturation-1.0) *f  : saturation + (1.0 - saturation) * f;\n" +
                "    } else { ;\n" +
                "        satOffset = saturation;\n" +
                "    };\n" +
                "    float luminance = dot(rgb, luminanceWeighting);\n" +
                "    vec3 greyScaleColor = vec3(luminance);\n" +
                "    return vec3(mix(greyScaleColor, rgb, satOffset));\n" +
                "}\n" +
                "//  340         350\n" +
                "vec3 smoothTreatmentSOrange2(vec3 rgb, float saturation, float middle, float end, float location)\n" +
                "{\n" +
                "    float f;\n" +
                "    float satOffset;\n" +
                "    if (location > end){\n" +
                "        satOffset =saturation>1.0 ?saturation -(saturation -1.0)  + (saturation -1.0) * 0.8   : saturation + (1.0 - saturation) * 0.2;\n" +
                "    } else {\n" +
                "        f  = 0.8 + 0.6 *(location - middle)/(middle - end);\n" +
                "        if (saturation >1.0){\n" +
                "            satOffset =  saturation -(saturation -1.0) + (saturation -1.0) * (1.0 - f) *2.0;\n" +
                "        } else {\n" +
                "            satOffset = saturation + (1.0 - saturation) *f;\n" +
                "        }\n" +
                "    };\n" +
                "    float luminance = dot(rgb, luminanceWeighting);\n" +
                "    vec3 greyScaleColor = vec3(luminance);\n" +
                "    return vec3(mix(greyScaleColor, rgb, satOffset));\n" +
                "}\n" +
                "\n" +
                "vec3 smoothTreatmentL(vec3 hsv, float min, float middle, float max, vec3 shiftEdge0)\n" +
                "{\n" +
                "    float f = hsv.x > middle ? (middle -hsv.x) / (max -middle) : (middle - hsv.x) / (middle -min);\n" +
                "    float shiftZ = hsv.z > 0.5 ? (hsv.z -0.5) / 0.5 : (0.5 -hsv.z) / 0.5;\n" +
                "    float shift =(1.0 - shiftZ) * (1.0 - shiftZ) * (shiftEdge0.z -1.0) * (5.0-hsv.y * 3.) * hsv.y;\n" +
                "    float lumOffset =(1.0 - f * f) * shift + 1.0;\n" +
                "    float lum = clamp(hsv.z * lumOffset, 0., 1.);\n" +
                "    return vec3(hsv.x, hsv.y, lum);\n" +
                "}\n" +
                "\n" +
                "void main ()\n" +
                "{\n" +
                "    highp vec4 baseColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    vec3 hsv = rgb2hsv(baseColor.rgb);\n" +
                "\n" +
                "    //S 调节\n" +
                "    vec3 rgb= baseColor.rgb;\n" +
                "    if (hsv.x >= 0.0 && hsv.x <0.125) { //0--45橙色\n" +
                "        rgb = smoothTreatmentSO(rgb, orangeShift.y, -0.1, 0.078, orange, 0.125, hsv.x);// -  28 30  45\n" +
                "    }\n" +
                "    if (hsv.x >0.9444 && hsv.x <=1.0) { //340--360 橙色\n" +
                "        rgb = smoothTreatmentSOrange2(rgb, orangeShift.y, 0.9444, 0.972, hsv.x);//340 350 360\n" +
                "    }\n" +
                "    if (hsv.x >= 0.069 && hsv.x < 0.264) { //25--95 黄色\n" +
                "        rgb = smoothTreatmentS(rgb, yellowShift.y, 0.069, 0.1111, 0.194, 0.264, hsv.x);//25   40 70  90\n" +
                "    }\n" +
                "    if (hsv.x >= orange && hsv.x < 0.5) { //30--180 绿色\n" +
                "        rgb = smoothTreatmentSM(rgb, greenShift.y, orange, 0.25, 0.43, 0.5, hsv.x);// 30  90  155  180\n" +
                "    }\n" +
                "    if (hsv.x >= 0.41 && hsv.x < 0.67) { //150--240天蓝\n" +
                "        rgb = smoothTreatmentSA(rgb, aquaShift.y, 0.41, 0.5, 0.51, 0.67, hsv.x);//150  180 ,180  240\n" +
                "    }\n" +
                "\n" +
                "    if (hsv.x >= 0.777 && hsv.x < 0.96) { //280--340平红\n" +
                "        rgb = smoothTreatmentSA(rgb, magentaShift.y, 0.777, 0.88, 0.8833, 0.96, hsv.x);// 280  310 318  360\n" +
                "    }\n" +
                "\n" +
                "    if (hsv.x >= 0.861 && hsv.x <1.0) { //310--360红\n" +
                "        rgb = smoothTreatmentS(rgb, redShift.y, 0.861, 0.944, 0.96, 1.0, hsv.x);// 310  340 345  352\n" +
                "    }\n" +
                "\n" +
                "    hsv = rgb2hsv(rgb);\n" +
                "\n" +
                "\n" +
                "    //  L调节\n" +
                "    if (hsv.x < 0.125) { //0-45 橙色\n" +
                "        hsv = smoothTreatmentL(hsv, 0.0, orange, 0.125, orangeShift);\n" +
                "    }  if (hsv.x >= 0.0416666666 && hsv.x < 0.333) { //15--120 黄色\n" +
                "    hsv = smoothTreatmentL(hsv, 0.0416666666, yellow, 0.333, yellowShift);\n" +
                "}  if (hsv.x >=yellow && hsv.x < aqua) { //60--180  // 绿色\n" +
                "    hsv = smoothTreatmentL(hsv, yellow, green, aqua, greenShift);\n" +
                "}  if (hsv.x >= green && hsv.x < blue) { //150--240 青色\n" +
                "    hsv = smoothTreatmentL(hsv, green, aqua, blue, aquaShift);\n" +
                "}  if (hsv.x >= aqua && hsv.x < purple) { //180--240  //蓝色\n" +
                "    hsv = smoothTreatmentL(hsv, aqua, blue, purple, blueShift);\n" +
                "}  if (hsv.x >= blue && hsv.x < magenta) { //240--300  //紫色\n" +
                "    hsv = smoothTreatmentL(hsv, blue, purple, magenta, purpleShift);\n" +
                "}  if (hsv.x >= purple && hsv.x <  0.99999999) { //270--360  品红\n" +
                "    hsv = smoothTreatmentL(hsv, purple, magenta, 1.0, magentaShift);\n" +
                "}   if (hsv.x < orange) { //0--30  红\n" +
                "    hsv = smoothTreatmentL(hsv, -0.1, 0.0, orange, redShift);\n" +
                "} if (hsv.x > magenta) { ///300--360 红\n" +
                "    hsv = smoothTreatmentL(hsv, magenta, 1.0, 1.1, redShift);\n" +
                "}\n" +
                "\n" +
                "    if (hsv.x < orange) {\n" +
                "        hsv = smoothTreatmentH(hsv, 0.0, orange, redShift, orangeShift);\n" +
                "    } else if (hsv.x >= orange && hsv.x < yellow) {\n" +
                "        hsv = smoothTreatmentH(hsv, orange, yellow, orangeShift, yellowShift);\n" +
                "    } else if (hsv.x >= yellow && hsv.x < green) {\n" +
                "        hsv = smoothTreatmentH(hsv, yellow, green, yellowShift, greenShift);\n" +
                "    } else if (hsv.x >= green && hsv.x < aqua) {\n" +
                "        hsv = smoothTreatmentH(hsv, green, aqua, greenShift, aquaShift);\n" +
                "    } else if (hsv.x >= aqua && hsv.x < blue) {\n" +
                "        hsv = smoothTreatmentH(hsv, aqua, blue, aquaShift, blueShift);\n" +
                "    } else if (hsv.x >= blue && hsv.x < purple) {\n" +
                "        hsv = smoothTreatmentH(hsv, blue, purple, blueShift, purpleShift);\n" +
                "    } else if (hsv.x >= purple && hsv.x < magenta) {\n" +
                "        hsv = smoothTreatmentH(hsv, purple, magenta, purpleShift, magentaShift);\n" +
                "    } else if (hsv.x >=magenta) {\n" +
                "        hsv = smoothTreatmentH(hsv, magenta, 0.99999999, magentaShift, redShift);\n" +
                "    }\n" +
                "\n" +
                "    gl_FragColor = vec4(hsv2rgb(hsv), baseColor.a);\n" +
                "\n" +
                "}");
    }

    /**
     * Sends all eight shift vectors from settings to the locations found in onInit. onInitialized
     * and setSettings both call it, so new settings reach the shader only through this method.
     */
    private void uploadShiftValues() {
        setFloatVec3(redShiftLocation, settings.getRedShift());
        setFloatVec3(orangeShiftLocation, settings.getOrangeShift());
        setFloatVec3(yellowShiftLocation, settings.getYellowShift());
        setFloatVec3(greenShiftLocation, settings.getGreenShift());
        setFloatVec3(aquaShiftLocation, settings.getAquaShift());
        setFloatVec3(blueShiftLocation, settings.getBlueShift());
        setFloatVec3(purpleShiftLocation, settings.getPurpleShift());
        setFloatVec3(magentaShiftLocation, settings.getMagentaShift());
    }

    @Override
    public void onInit() {
        super.onInit();
        // Each lookup reads programId, so it has to follow super.onInit(). The names must match
        // the uniform declarations in the fragment shader text exactly, or the location comes back
        // as -1.
        redShiftLocation = GLES20.glGetUniformLocation(programId, "redShift");
        orangeShiftLocation = GLES20.glGetUniformLocation(programId, "orangeShift");
        yellowShiftLocation = GLES20.glGetUniformLocation(programId, "yellowShift");
        greenShiftLocation = GLES20.glGetUniformLocation(programId, "greenShift");
        aquaShiftLocation = GLES20.glGetUniformLocation(programId, "aquaShift");
        blueShiftLocation = GLES20.glGetUniformLocation(programId, "blueShift");
        purpleShiftLocation = GLES20.glGetUniformLocation(programId, "purpleShift");
        magentaShiftLocation = GLES20.glGetUniformLocation(programId, "magentaShift");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Uploads the initial settings once setup is done. Until then every shift vector holds
        // GL's initial zero, and a y of zero would push the whole image to grey.
        uploadShiftValues();
    }

    /**
     * Does no GL work when newSettings equals the current values. Otherwise it copies them into
     * the held object and re-uploads all eight vectors, so it must be called where GL calls for
     * this program are allowed.
     */
    public void setSettings(ShiftSettings newSettings) {
        if (!settings.equals(newSettings)) {
            settings.copyFrom(newSettings);
            uploadShiftValues();
        }
    }
}
