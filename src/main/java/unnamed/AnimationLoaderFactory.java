package unnamed;

import android.content.Context;

/**
 * Makes the frame source of an animated sticker. DEFAULT reads the sticker's own frame files (a
 * picture sequence, a single picture, or a Lottie json).
 */
public interface AnimationLoaderFactory {

    AnimationHelper create(Context context, EmojiItem item);

    AnimationLoaderFactory DEFAULT = AnimationHelper::new;
}
