package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/** The overlay picture of a transition type (drawable "transition_&lt;type&gt;"), or null. */
public final class TransitionBitmapLoader {
    private TransitionBitmapLoader() {
    }

    public static Bitmap load(Context context, int transitionType) {
        int id = context.getResources().getIdentifier("transition_" + transitionType, "drawable", context.getPackageName());
        return id != 0 ? BitmapUtils.decodeResource(context.getResources(), id) : null;
    }
}
