package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * Chooses how the item view draws: with a hardware layer, unless the view draws its text with a
 * font file of its own, which is drawn in software.
 */
public class LayerTypeHelper {

    public boolean isHardwareLayer(Context context, String fontPath) {
        return TextUtils.isEmpty(fontPath);
    }
}
