/*
 * Holds three int resource IDs named for emoji, sticker and cover sizes, set once in the static
 * initializer.
 */
package unnamed;

public final class ImageResIds {

    public static final int coverSizeRes;
    public static final int emojiSizeRes;
    public static final int stickerSizeRes;

    static {
        emojiSizeRes = 2131165306;
        stickerSizeRes = 2131165308;
        coverSizeRes = 2131165478;
    }
}
