package unnamed;

import android.graphics.Paint;

/**
 * The colour an item is drawn in.
 */
public interface ItemColor {

    void config(Paint paint);
}
