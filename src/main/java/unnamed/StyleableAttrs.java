/*
 * Copies styleable attribute arrays and attribute indices from R for the TimelinePanel and
 * RangeSeekBar views. Each index is a position inside the TypedArray obtained with its own view's
 * array.
 */
package unnamed;

/**
 * Styleable attribute arrays and indices of the editor's custom views (StyleableAttrs.x).
 */
public final class StyleableAttrs {
    private StyleableAttrs() {
    }

    public static final int[] timelinePanelAttrs = R.styleable.TimelinePanel;
    public static final int seekEnabledAttr = R.styleable.TimelinePanel_seekEnabled;
    public static final int bounceEnabledAttr = R.styleable.TimelinePanel_bounceEnabled;
    public static final int layoutDelegateAttr = R.styleable.TimelinePanel_layoutDelegate;
    /**
     * The two indices after this one belong to this array, not to timelinePanelAttrs.
     */
    public static final int[] rangeSeekBar = R.styleable.RangeSeekBar;
    public static final int rangeSeekBarIndicatorColor = R.styleable.RangeSeekBar_indicatorColor;
    public static final int rangeSeekBarPathColor = R.styleable.RangeSeekBar_pathColor;
}
