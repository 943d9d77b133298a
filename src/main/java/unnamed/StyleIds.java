package unnamed;

public final class StyleIds {
    public static final int bottomDialogAnimation = R.style.bottom_dialog_animation;
}
