package unnamed;

public final class ColorIds {
    public static final int time_blink = R.color.time_blink;
    public static final int time_normal = R.color.time_normal;
}
