/*
 * Contract for adding, removing, listing keys of and finding named items.
 */
package unnamed;

import java.util.List;

public interface ItemRegistry {
    void register(NamedItem namedItem);

    void remove(String str);

    List<String> getKeys();

    NamedItem find(String str);
}
