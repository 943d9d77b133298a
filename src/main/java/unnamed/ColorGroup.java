package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A named list of colour choices (ColorInfoLoader): the background panel asks for its lists by
 * these names ("com.jalralin.instashot.color.<n>").
 */
public class ColorGroup {
    public final String name;
    public final List<Object> colors = new ArrayList<>();

    public ColorGroup(String name, Object[] entries) {
        this.name = name;
        if (entries != null) {
            for (Object entry : entries) {
                colors.add(entry);
            }
        }
    }
}
