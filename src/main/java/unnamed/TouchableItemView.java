/*
 * Describes an item view that handles its own clicks and touches. It is told when it is bound with
 * an id and a selection state, and it exposes its root, container, settings, title and attached
 * data as maps and JSON.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;

import java.util.Map;

import org.json.JSONObject;

public interface TouchableItemView extends View.OnClickListener, View.OnTouchListener {

    void onItemBound(String id, View item, boolean isSelected);

    View getRootView();

    FrameLayout getContainer();

    ViewSettings getViewSettings();

    View findViewByTag(String tag);

    String getTitle();

    TrackerHolder getTrackerHolder();

    Map getHeaders();

    Map getParams();

    JSONObject getJsonData();

    Map getExtras();

    JSONObject getJsonExtras();
}
