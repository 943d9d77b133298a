package unnamed;

/** Resource ids of the photo picker, the sticker material pages and the animation panel's lists. */
public final class ResIds {
    public static final int photo_list = R.id.photo_list;
    public static final int add_photo_area = R.id.add_photo_area;
    public static final int add_photo_icon = R.id.add_photo_icon;
    public static final int add_photo_hint = R.id.add_photo_hint;
    public static final int materialPage = R.id.material_page;
    public static final int aniStickerPage = R.id.ani_sticker_page;
    public static final int inPrimary = R.color.animation_in_selected;
    public static final int inSecondary = R.color.animation_in_normal;
    public static final int outPrimary = R.color.animation_loop_selected;
    public static final int outSecondary = R.color.animation_loop_normal;
}
