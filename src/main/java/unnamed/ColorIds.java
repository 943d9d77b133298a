package unnamed;

public final class ColorIds {
    public static final int guide_bg = R.color.guide_bg;
    public static final int card_bg = R.color.card_bg;
    public static final int green_color = R.color.green_color;
    public static final int dialog_gray_color = R.color.dialog_gray_color;
    public static final int gray_color3 = R.color.gray_color3;
    public static final int gray_color2 = R.color.gray_color2;
    public static final int dark_3E4042 = R.color.dark_3E4042;
    public static final int faq_highlight = R.color.faq_highlight;
}
