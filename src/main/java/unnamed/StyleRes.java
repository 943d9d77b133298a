package unnamed;

public final class StyleRes {
    public static final int ChipText = R.style.ChipText;
}
