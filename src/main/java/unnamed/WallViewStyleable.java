/*
 * Re-exports the CutSectionSeekBar attribute array and its indices from R.styleable, so that
 * custom views can read their attributes through WallViewStyleable.
 */
package unnamed;

/**
 * Styleable attribute arrays and indices of custom views that name them WallViewStyleable.x.
 */
public final class WallViewStyleable {
    private WallViewStyleable() {
    }

    /**
     * Passed to obtainStyledAttributes; the index constants below are positions into the
     * TypedArray it returns.
     */
    public static final int[] CutSectionSeekBar = R.styleable.CutSectionSeekBar;
    public static final int CutSectionSeekBar_color = R.styleable.CutSectionSeekBar_color;
    public static final int CutSectionSeekBar_indicatorWidth = R.styleable.CutSectionSeekBar_indicatorWidth;
    public static final int CutSectionSeekBar_cornerRadius = R.styleable.CutSectionSeekBar_cornerRadius;
    public static final int CutSectionSeekBar_startDrawable = R.styleable.CutSectionSeekBar_startDrawable;
    public static final int CutSectionSeekBar_endDrawable = R.styleable.CutSectionSeekBar_endDrawable;
    public static final int CutSectionSeekBar_startPaddingRatio = R.styleable.CutSectionSeekBar_startPaddingRatio;
    public static final int CutSectionSeekBar_endPaddingRatio = R.styleable.CutSectionSeekBar_endPaddingRatio;
}
