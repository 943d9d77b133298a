package unnamed;

import com.jalralin.instashot.videoengine.TransitionItemInfo;

import java.util.List;

/** A tab of the transition panel: its name and its transitions in order. */
public class TransitionCategory {
    private final String name;
    private final List<TransitionItemInfo> items;

    public TransitionCategory(String name, List<TransitionItemInfo> items) {
        this.name = name;
        this.items = items;
    }

    public String getName() {
        return name;
    }

    public List<TransitionItemInfo> getItems() {
        return items;
    }
}
