package unnamed;

import android.content.Context;

import androidx.core.util.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the animation panel's lists: the in and out animations (types 1 to 11, after "none",
 * type 0, so that an entry's place is its type) and the loop animations (types 12 to 21). The
 * names come from the string array animation_names, indexed by type.
 */
public class ItemsLoader {
    public static final ItemsLoader INSTANCE = new ItemsLoader();

    /** Highest in or out animation type; the loop animations follow it. */
    private static final int LAST_BASIC_TYPE = 11;

    private ItemsLoader() {
    }

    /**
     * Tells loading true, hands the loop list and then the in/out list over, and tells loading
     * false.
     */
    public void load(Context context, Consumer<Boolean> loading, Consumer<List<AnimationItem>> loopItems,
                     Consumer<List<AnimationItem>> basicItems) {
        loading.accept(true);
        String[] names = context.getResources().getStringArray(R.array.animation_names);
        List<AnimationItem> basic = new ArrayList<>();
        List<AnimationItem> loop = new ArrayList<>();
        for (int type = 0; type < names.length; type++) {
            (type <= LAST_BASIC_TYPE ? basic : loop).add(new AnimationItem(type, names[type]));
        }
        loopItems.accept(loop);
        basicItems.accept(basic);
        loading.accept(false);
    }
}
