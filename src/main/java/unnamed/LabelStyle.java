/*
 * Holds a text item's style as plain fields that Gson writes under the short keys LS_1 to LS_23.
 * Saved data reads back by those keys, not by the Java names, so the keys must stay as they are.
 * The getters and setters hand arrays over by reference. copyFrom and clone give the receiving
 * style its own arrays. equals compares every field but styleVersion, and hashCode draws on two of
 * the fields equals compares, so equal styles hash alike.
 */
package unnamed;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * How a text item looks: text colours and opacity, outline, shadow, the label box behind the text,
 * spacing and font. Opacities run 0-255; it is stored with the text item and as the default for
 * new texts.
 */
public class LabelStyle implements Cloneable {

    /**
     * Two colours for the text, both white by default; getBorderColors returns this same array.
     */
    @SerializedName("LS_1")
    private int[] textColors = {Color.WHITE, Color.WHITE};
    @SerializedName("LS_2")
    private int textOpacity = 255;
    @SerializedName("LS_3")
    private int opacity = 255;
    @SerializedName("LS_4")
    private int borderColor = Color.BLACK;
    @SerializedName("LS_5")
    private float borderSize;
    @SerializedName("LS_6")
    private int shadowColor = Color.BLACK;
    @SerializedName("LS_7")
    private float shadowDx;
    @SerializedName("LS_8")
    private float shadowDy;
    @SerializedName("LS_9")
    private float shadowRadius;
    /**
     * -1 by default, so a new style has no label box.
     */
    @SerializedName("LS_10")
    private int labelType = -1;
    @SerializedName("LS_11")
    private int[] labelColors = {Color.WHITE, Color.WHITE};
    @SerializedName("LS_12")
    private int labelOpacity = 255;
    @SerializedName("LS_13")
    private float labelBorder;
    @SerializedName("LS_14")
    private float labelRadius;
    /**
     * Two entries, horizontal then vertical, both 0 by default.
     */
    @SerializedName("LS_15")
    private float[] labelPadding = {0f, 0f};
    @SerializedName("LS_16")
    private float letterSpace;
    /**
     * Starts at 1.0 rather than the float default of 0, which as a multiple would give lines no
     * height.
     */
    @SerializedName("LS_17")
    private float lineSpace = 1.0f;
    @SerializedName("LS_18")
    private int angle;
    /**
     * Stored and copied, but equals leaves it out, so two styles that differ only here count as
     * equal.
     */
    @SerializedName("LS_19")
    private int styleVersion;
    /**
     * -1 by default, a solid outline, while dashPattern starts null.
     */
    @SerializedName("LS_20")
    private int dashType = -1;
    @SerializedName("LS_21")
    private float[] dashPattern;
    @SerializedName("LS_22")
    private String fontPath;
    @SerializedName("LS_23")
    private String text;

    /**
     * Copies every field of other into this style and gives this style its own copies of the four
     * arrays, so later edits to other's arrays don't reach it. Strings are assigned as they are,
     * since they are immutable. A null other, or this style itself, leaves everything unchanged.
     */
    public void copyFrom(LabelStyle other) {
        if (other == null || other == this) {
            return;
        }
        textColors = copy(other.textColors);
        textOpacity = other.textOpacity;
        opacity = other.opacity;
        borderColor = other.borderColor;
        borderSize = other.borderSize;
        shadowColor = other.shadowColor;
        shadowDx = other.shadowDx;
        shadowDy = other.shadowDy;
        shadowRadius = other.shadowRadius;
        labelType = other.labelType;
        labelColors = copy(other.labelColors);
        labelOpacity = other.labelOpacity;
        labelBorder = other.labelBorder;
        labelRadius = other.labelRadius;
        labelPadding = copy(other.labelPadding);
        letterSpace = other.letterSpace;
        lineSpace = other.lineSpace;
        angle = other.angle;
        styleVersion = other.styleVersion;
        dashType = other.dashType;
        dashPattern = copy(other.dashPattern);
        fontPath = other.fontPath;
        text = other.text;
    }

    /**
     * Null stays null; otherwise it returns a new array with the same values, which is a full copy
     * because an int array holds no references.
     */
    private static int[] copy(int[] values) {
        return values == null ? null : values.clone();
    }

    /**
     * The same for float arrays, used for labelPadding and dashPattern.
     */
    private static float[] copy(float[] values) {
        return values == null ? null : values.clone();
    }

    /**
     * Returns the stored array itself, so writing into it changes this style; setTextColors keeps
     * the caller's array in the same way.
     */
    public int[] getTextColors() {
        return textColors;
    }

    public void setTextColors(int[] textColors) {
        this.textColors = textColors;
    }

    /**
     * The text colours; the outline takes them when it is drawn as a gradient.
     */
    public int[] getBorderColors() {
        return textColors;
    }

    public int getTextOpacity() {
        return textOpacity;
    }

    public void setTextOpacity(int textOpacity) {
        this.textOpacity = textOpacity;
    }

    public int getTextAlpha() {
        return textOpacity;
    }

    /**
     * False only at opacity 0; any value from 1 up counts as shown.
     */
    public boolean isTextShown() {
        return textOpacity > 0;
    }

    /**
     * Opacity of the whole item, text and label.
     */
    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public int getAlpha() {
        return opacity;
    }

    /**
     * Another name for setOpacity: both write the same field.
     */
    public void setAlpha(int alpha) {
        this.opacity = alpha;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public float getBorderSize() {
        return borderSize;
    }

    public void setBorderSize(float borderSize) {
        this.borderSize = borderSize;
    }

    public float getBorderWidth() {
        return borderSize;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public float getShadowDx() {
        return shadowDx;
    }

    public void setShadowDx(float shadowDx) {
        this.shadowDx = shadowDx;
    }

    public float getShadowDy() {
        return shadowDy;
    }

    public void setShadowDy(float shadowDy) {
        this.shadowDy = shadowDy;
    }

    public float getShadowOffsetX() {
        return shadowDx;
    }

    public float getShadowOffsetY() {
        return shadowDy;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    /**
     * The label box behind the text: -1 for none; 1 draws it at half opacity.
     */
    public int getLabelType() {
        return labelType;
    }

    public void setLabelType(int labelType) {
        this.labelType = labelType;
    }

    public int getLabelId() {
        return labelType;
    }

    public int[] getLabelColors() {
        return labelColors;
    }

    public void setLabelColors(int[] labelColors) {
        this.labelColors = labelColors;
    }

    public int getLabelOpacity() {
        return labelOpacity;
    }

    public void setLabelOpacity(int labelOpacity) {
        this.labelOpacity = labelOpacity;
    }

    public int getLabelAlpha() {
        return labelOpacity;
    }

    public float getLabelBorder() {
        return labelBorder;
    }

    public void setLabelBorder(float labelBorder) {
        this.labelBorder = labelBorder;
    }

    public float getLabelRadius() {
        return labelRadius;
    }

    public void setLabelRadius(float labelRadius) {
        this.labelRadius = labelRadius;
    }

    /**
     * Horizontal and vertical space between the text and its label box.
     */
    public float[] getLabelPadding() {
        return labelPadding;
    }

    public void setLabelPadding(float[] labelPadding) {
        this.labelPadding = labelPadding;
    }

    public float[] getInsets() {
        return labelPadding;
    }

    /**
     * Width that the outline and the shadow add beside the measured text.
     */
    public float getExtraWidth() {
        // The outline counts twice, once for each side. The shadow offset counts by its size,
        // whichever way it points, and the blur radius counts once. For example, borderSize 2,
        // shadowDx -3 and shadowRadius 4 give 4 + 3 + 4 = 11.
        return borderSize * 2 + Math.abs(shadowDx) + shadowRadius;
    }

    public float getLetterSpace() {
        return letterSpace;
    }

    public void setLetterSpace(float letterSpace) {
        this.letterSpace = letterSpace;
    }

    public float getLetterSpacing() {
        return letterSpace;
    }

    /**
     * Returns letterSpace as well, since no separate word spacing is stored.
     */
    public float getWordSpacing() {
        return letterSpace;
    }

    /**
     * Line height as a multiple of the font's, 1 for single spacing.
     */
    public float getLineSpace() {
        return lineSpace;
    }

    public void setLineSpace(float lineSpace) {
        this.lineSpace = lineSpace;
    }

    public float getLineSpacing() {
        return lineSpace;
    }

    public float getLineSpacingMultiplier() {
        return lineSpace;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public int getStyleVersion() {
        return styleVersion;
    }

    public void setStyleVersion(int styleVersion) {
        this.styleVersion = styleVersion;
    }

    /**
     * -1 when the outline is solid.
     */
    public int getDashType() {
        return dashType;
    }

    public float[] getDashPattern() {
        return dashPattern;
    }

    public void setDashPattern(float[] dashPattern) {
        this.dashPattern = dashPattern;
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * super.clone copies each field as it is, which would leave both styles sharing their arrays.
     * The four arrays are replaced with copies, so editing the clone's colours, padding or dash
     * pattern leaves this style unchanged.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        LabelStyle style = (LabelStyle) super.clone();
        style.textColors = copy(textColors);
        style.labelColors = copy(labelColors);
        style.labelPadding = copy(labelPadding);
        style.dashPattern = copy(dashPattern);
        return style;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false.
        if (!(o instanceof LabelStyle)) {
            return false;
        }
        LabelStyle s = (LabelStyle) o;
        // Floats go through Float.compare, so NaN equals NaN and 0.0 differs from -0.0. Arrays
        // compare by content, and two null arrays count as equal.
        return textOpacity == s.textOpacity && opacity == s.opacity && borderColor == s.borderColor
                && Float.compare(borderSize, s.borderSize) == 0 && shadowColor == s.shadowColor
                && Float.compare(shadowDx, s.shadowDx) == 0 && Float.compare(shadowDy, s.shadowDy) == 0
                && Float.compare(shadowRadius, s.shadowRadius) == 0 && labelType == s.labelType
                && labelOpacity == s.labelOpacity && Float.compare(labelBorder, s.labelBorder) == 0
                && Float.compare(labelRadius, s.labelRadius) == 0 && Float.compare(letterSpace, s.letterSpace) == 0
                && Float.compare(lineSpace, s.lineSpace) == 0 && angle == s.angle && dashType == s.dashType
                && Arrays.equals(textColors, s.textColors) && Arrays.equals(labelColors, s.labelColors)
                && Arrays.equals(labelPadding, s.labelPadding) && Arrays.equals(dashPattern, s.dashPattern)
                && equalsText(fontPath, s.fontPath) && equalsText(text, s.text);
    }

    /**
     * Two nulls are equal; a null and a string are not.
     */
    private static boolean equalsText(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Uses only textColors and opacity, both of which equals checks, so equal styles always
        // get the same hash. Styles that differ only in other fields share a hash, which only
        // slows hash lookups.
        return Arrays.hashCode(textColors) * 31 + opacity;
    }
}
