package unnamed;

import android.graphics.Paint;

/**
 * A pen of the board: sets up the paint an item draws with.
 */
public interface DoodlePen {

    void config(Paint paint);
}
