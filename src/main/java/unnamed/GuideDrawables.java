/*
 * Holds the resource ids of the five guide banner drawables as int constants, ordered first
 * through fifth.
 */
package unnamed;

public final class GuideDrawables {
    public static final int mp4 = R.drawable.guide_banner_first;
    public static final int hd = R.drawable.guide_banner_second;
    public static final int sd = R.drawable.guide_banner_third;
    public static final int avatar = R.drawable.guide_banner_fourth;
    public static final int wifi = R.drawable.guide_banner_fifth;
}
