/*
 * Static palette tables of ColorEntry values, plus a flat int table. SOLID_COLORS and
 * GRADIENT_COLORS are parallel lists of 79 entries each: five entries built from (0, n) pairs,
 * then 51 single colors, then 23 two-color entries that each carry a GradientDrawable orientation.
 * Both arrays hold the same color values in the same order. They differ only in which constructor
 * forms they use and in the order of their five leading entries. ARGB_PALETTE repeats the 51
 * single colors as plain ints, and OPTIONS aliases GRADIENT_COLORS.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;

/**
 * Holds only static fields, and every table is built once at class initialization. Arrays declared
 * public static final still have mutable elements, so writing into one changes what every reader
 * of that table sees. That includes OPTIONS, which is the very same array object as
 * GRADIENT_COLORS.
 */
public class ColorPalette {

    /**
     * Shared instance stored at index 2 of SOLID_COLORS, so SOLID_COLORS[2] == SHAPE_RECTANGLE
     * holds by identity, not just by value. Any lookup by reference depends on that slot keeping
     * this object rather than a fresh new ColorEntry(0, 3).
     */
    public static final ColorEntry SHAPE_RECTANGLE = new ColorEntry(0, 3);
    /**
     * Shared instance stored at index 2 of GRADIENT_COLORS, giving the same identity guarantee
     * there. Its pair (0, 2) matches SOLID_COLORS[1] by value, but that slot is a separate object,
     * so a reference comparison between the two lists fails.
     */
    public static final ColorEntry SHAPE_LINE = new ColorEntry(0, 2);

    /**
     * Index layout: slots 0 to 4 are the (0, n) entries with n running 1 to 5 in order. Slots 5 to
     * 55 are the 51 single-int colors, each built with the one-int constructor. Slots 56 to 78 are
     * the 23 gradients, each given as an orientation plus two separate ints. For example, index 5
     * holds -1, the same value as ARGB_PALETTE[0], and index 56 holds the BL_TR pair that
     * GRADIENT_COLORS also keeps at 56. Inserting or removing an entry shifts every later index,
     * so positions must change together with GRADIENT_COLORS and ARGB_PALETTE.
     */
    public static final ColorEntry[] SOLID_COLORS = new ColorEntry[] {
            new ColorEntry(0, 1),
            new ColorEntry(0, 2), SHAPE_RECTANGLE,
            new ColorEntry(0, 4),
            new ColorEntry(0, 5),

            new ColorEntry(-1),
            new ColorEntry(-4473925),
            new ColorEntry(-11645362),
            new ColorEntry(-14606047),
            new ColorEntry(-16777216),

            new ColorEntry(-10291),
            new ColorEntry(-414819),
            new ColorEntry(-1287072),
            new ColorEntry(-3460541),
            new ColorEntry(-3336161),

            new ColorEntry(-65536),
            new ColorEntry(-3382),
            new ColorEntry(-138126),
            new ColorEntry(-807079),
            new ColorEntry(-229571),

            new ColorEntry(-1229041),
            new ColorEntry(-3599),
            new ColorEntry(-7708),

            new ColorEntry(-23367),
            new ColorEntry(-39009),
            new ColorEntry(-316296),
            new ColorEntry(-1583641),
            new ColorEntry(-2906408),
            new ColorEntry(-4561233),
            new ColorEntry(-5948530),
            new ColorEntry(-10149492),
            new ColorEntry(-6696199),

            new ColorEntry(-8278550),
            new ColorEntry(-14065239),
            new ColorEntry(-15847799),
            new ColorEntry(-15263358),

            new ColorEntry(-5904394),
            new ColorEntry(-8592385),
            new ColorEntry(-16731952),
            new ColorEntry(-16413760),
            new ColorEntry(-16235394),
            new ColorEntry(-2167063),
            new ColorEntry(-4992827),

            new ColorEntry(-11685987),
            new ColorEntry(-14579588),
            new ColorEntry(-15767986),

            new ColorEntry(-2890330),
            new ColorEntry(-5583225),
            new ColorEntry(-6049992),

            new ColorEntry(-9600469),
            new ColorEntry(-13213391),
            new ColorEntry(-1779264),

            new ColorEntry(-2702446),
            new ColorEntry(-6061734),
            new ColorEntry(-9288145),
            new ColorEntry(-12701399),

            new ColorEntry(GradientDrawable.Orientation.BL_TR, -1378919, -8653067),
            new ColorEntry(GradientDrawable.Orientation.TOP_BOTTOM, -10239490, -278030),
            new ColorEntry(GradientDrawable.Orientation.TOP_BOTTOM, -9442861, -7306522),
            new ColorEntry(GradientDrawable.Orientation.TOP_BOTTOM, -76802, -275521),
            new ColorEntry(GradientDrawable.Orientation.LEFT_RIGHT, -6426132, -11875389),
            new ColorEntry(GradientDrawable.Orientation.TL_BR, -18045, -102939),
            new ColorEntry(GradientDrawable.Orientation.TL_BR, -3539266, -86598),
            new ColorEntry(GradientDrawable.Orientation.LEFT_RIGHT, -363375, -25976),
            new ColorEntry(GradientDrawable.Orientation.LEFT_RIGHT, -167786, -72911),

            new ColorEntry(GradientDrawable.Orientation.TL_BR, -16733759, -1640066),
            new ColorEntry(GradientDrawable.Orientation.TL_BR, -15084827, -12376374),
            new ColorEntry(GradientDrawable.Orientation.TL_BR, -218055, -46458),
            new ColorEntry(GradientDrawable.Orientation.TL_BR, -78072, -124739),
            new ColorEntry(GradientDrawable.Orientation.TOP_BOTTOM, -13510145, -41393),
            new ColorEntry(GradientDrawable.Orientation.TOP_BOTTOM, -12402358, -16761970),
            new ColorEntry(GradientDrawable.Orientation.TOP_BOTTOM, -16758081, -565151),

            new ColorEntry(GradientDrawable.Orientation.BL_TR, -6557727, -11983372),
            new ColorEntry(GradientDrawable.Orientation.BL_TR, -33803, -10844417),

            new ColorEntry(GradientDrawable.Orientation.TL_BR, -341764, -3079968),
            new ColorEntry(GradientDrawable.Orientation.TL_BR, -13184882, -43826),
            new ColorEntry(GradientDrawable.Orientation.TL_BR, -7768085, -655746),
            new ColorEntry(GradientDrawable.Orientation.TL_BR, -10268940, -10491447),
            new ColorEntry(GradientDrawable.Orientation.TOP_BOTTOM, -9581104, -22419)};

    /**
     * Same 79-slot layout as SOLID_COLORS, but the leading five run n = 5, 1, 2, 3, 4, so index i
     * of the two arrays agrees only from 5 onward. Each single color is wrapped as a two-element
     * int array with equal elements, so every slot here uses an int[] constructor. For example,
     * index 5 is {-1, -1}, matching SOLID_COLORS[5]. Slots 56 to 78 repeat the same orientation
     * and color pairs, passed as int[] instead of two ints. A new color needs the same position in
     * both arrays to keep them parallel.
     */
    public static final ColorEntry[] GRADIENT_COLORS = new ColorEntry[] {
            new ColorEntry(0, 5),
            new ColorEntry(0, 1), SHAPE_LINE,
            new ColorEntry(0, 3),
            new ColorEntry(0, 4),

            new ColorEntry(new int[]{-1, -1}),
            new ColorEntry(new int[]{-4473925, -4473925}),
            new ColorEntry(new int[]{-11645362, -11645362}),
            new ColorEntry(new int[]{-14606047, -14606047}),
            new ColorEntry(new int[]{-16777216, -16777216}),

            new ColorEntry(new int[]{-10291, -10291}),
            new ColorEntry(new int[]{-414819, -414819}),
            new ColorEntry(new int[]{-1287072, -1287072}),
            new ColorEntry(new int[]{-3460541, -3460541}),
            new ColorEntry(new int[]{-3336161, -3336161}),

            new ColorEntry(new int[]{-65536, -65536}),
            new ColorEntry(new int[]{-3382, -3382}),
            new ColorEntry(new int[]{-138126, -138126}),
            new ColorEntry(new int[]{-807079, -807079}),
            new ColorEntry(new int[]{-229571, -229571}),

            new ColorEntry(new int[]{-1229041, -1229041}),
            new ColorEntry(new int[]{-3599, -3599}),
            new ColorEntry(new int[]{-7708, -7708}),

            new ColorEntry(new int[]{-23367, -23367}),
            new ColorEntry(new int[]{-39009, -39009}),
            new ColorEntry(new int[]{-316296, -316296}),
            new ColorEntry(new int[]{-1583641, -1583641}),
            new ColorEntry(new int[]{-2906408, -2906408}),
            new ColorEntry(new int[]{-4561233, -4561233}),
            new ColorEntry(new int[]{-5948530, -5948530}),
            new ColorEntry(new int[]{-10149492, -10149492}),
            new ColorEntry(new int[]{-6696199, -6696199}),

            new ColorEntry(new int[]{-8278550, -8278550}),
            new ColorEntry(new int[]{-14065239, -14065239}),
            new ColorEntry(new int[]{-15847799, -15847799}),
            new ColorEntry(new int[]{-15263358, -15263358}),

            new ColorEntry(new int[]{-5904394, -5904394}),
            new ColorEntry(new int[]{-8592385, -8592385}),
            new ColorEntry(new int[]{-16731952, -16731952}),
            new ColorEntry(new int[]{-16413760, -16413760}),
            new ColorEntry(new int[]{-16235394, -16235394}),
            new ColorEntry(new int[]{-2167063, -2167063}),
            new ColorEntry(new int[]{-4992827, -4992827}),

            new ColorEntry(new int[]{-11685987, -11685987}),
            new ColorEntry(new int[]{-14579588, -14579588}),
            new ColorEntry(new int[]{-15767986, -15767986}),

            new ColorEntry(new int[]{-2890330, -2890330}),
            new ColorEntry(new int[]{-5583225, -5583225}),
            new ColorEntry(new int[]{-6049992, -6049992}),

            new ColorEntry(new int[]{-9600469, -9600469}),
            new ColorEntry(new int[]{-13213391, -13213391}),
            new ColorEntry(new int[]{-1779264, -1779264}),

            new ColorEntry(new int[]{-2702446, -2702446}),
            new ColorEntry(new int[]{-6061734, -6061734}),
            new ColorEntry(new int[]{-9288145, -9288145}),
            new ColorEntry(new int[]{-12701399, -12701399}),

            new ColorEntry(GradientDrawable.Orientation.BL_TR, new int[]{-1378919, -8653067}),
            new ColorEntry(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-10239490, -278030}),
            new ColorEntry(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-9442861, -7306522}),
            new ColorEntry(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-76802, -275521}),
            new ColorEntry(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{-6426132, -11875389}),
            new ColorEntry(GradientDrawable.Orientation.TL_BR, new int[]{-18045, -102939}),
            new ColorEntry(GradientDrawable.Orientation.TL_BR, new int[]{-3539266, -86598}),
            new ColorEntry(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{-363375, -25976}),
            new ColorEntry(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{-167786, -72911}),

            new ColorEntry(GradientDrawable.Orientation.TL_BR, new int[]{-16733759, -1640066}),
            new ColorEntry(GradientDrawable.Orientation.TL_BR, new int[]{-15084827, -12376374}),
            new ColorEntry(GradientDrawable.Orientation.TL_BR, new int[]{-218055, -46458}),
            new ColorEntry(GradientDrawable.Orientation.TL_BR, new int[]{-78072, -124739}),
            new ColorEntry(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-13510145, -41393}),
            new ColorEntry(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-12402358, -16761970}),
            new ColorEntry(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-16758081, -565151}),

            new ColorEntry(GradientDrawable.Orientation.BL_TR, new int[]{-6557727, -11983372}),
            new ColorEntry(GradientDrawable.Orientation.BL_TR, new int[]{-33803, -10844417}),

            new ColorEntry(GradientDrawable.Orientation.TL_BR, new int[]{-341764, -3079968}),
            new ColorEntry(GradientDrawable.Orientation.TL_BR, new int[]{-13184882, -43826}),
            new ColorEntry(GradientDrawable.Orientation.TL_BR, new int[]{-7768085, -655746}),
            new ColorEntry(GradientDrawable.Orientation.TL_BR, new int[]{-10268940, -10491447}),
            new ColorEntry(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-9581104, -22419})};

    /** The background choices of the video background panel: the GRADIENT_COLORS list. */
    public static final ColorEntry[] OPTIONS = GRADIENT_COLORS;

    /**
     * Flat copy of the 51 single colors, in the same order as slots 5 to 55 of both ColorEntry
     * arrays, so ARGB_PALETTE[k] equals the color at index k + 5 there. For example,
     * ARGB_PALETTE[50], -12701399, sits at index 55. It holds neither the five leading (0, n)
     * entries nor any gradient, so its length is 51, not 79.
     */
    public static final int[] ARGB_PALETTE =  new int[] {-1,
            -4473925, -11645362, -14606047, -16777216,
            -10291, -414819, -1287072, -3460541, -3336161, -65536,
            -3382, -138126, -807079, -229571, -1229041, -3599,
            -7708, -23367, -39009, -316296, -1583641, -2906408,
            -4561233, -5948530, -10149492, -6696199, -8278550, -14065239,
            -15847799, -15263358, -5904394, -8592385, -16731952, -16413760,
            -16235394, -2167063, -4992827, -11685987, -14579588, -15767986,
            -2890330, -5583225, -6049992, -9600469, -13213391, -1779264,
            -2702446, -6061734, -9288145, -12701399};
}
