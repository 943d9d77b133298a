/*
 * Looks up an AudioClip by id in a cached list of ItemList groups held by the single shared
 * INSTANCE. When the cache is empty, findEffectInfo fills it through loadEffectInfos and
 * setEffectGroups, then scans the groups and their clips in order.
 */
package unnamed;

import com.google.gson.Gson;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EffectInfoLoader {
    public static final EffectInfoLoader INSTANCE = new EffectInfoLoader();
    private final Gson helper = new Gson();
    private final String tag = "EffectInfoLoader";
    private final List<ItemList> effectGroups = new ArrayList<>();

    private EffectInfoLoader() {}

    private List<ItemList> loadEffectInfos(Context context) {
        return new ArrayList<>();
    }

    /**
     * A null list leaves the cache as it is; otherwise the old contents are replaced, not appended
     * to.
     */
    private void setEffectGroups(List<ItemList> list) {
        if (list == null) {
            return;
        }
        effectGroups.clear();
        effectGroups.addAll(list);
    }

    public AudioClip findEffectInfo(Context context, int id) {
        // Any call that finds the cache empty asks loadEffectInfos again before searching.
        if (effectGroups.isEmpty()) {
            setEffectGroups(loadEffectInfos(context));
        }

        Iterator<ItemList> groupIterator = effectGroups.iterator();
        while (groupIterator.hasNext()) {
            ItemList group = groupIterator.next();
            for (AudioClip clip : group.clips) {
                // The first clip with a matching id wins, so a duplicate id in a later group is
                // never returned; null means no match.
                if (clip.getClipId() == id) {
                    return clip;
                }
            }
        }

        return null;
    }
}
