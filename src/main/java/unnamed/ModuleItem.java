/*
 * Typed, named item that builds a ModuleInstance from a list of items; reflection failures reach
 * the caller.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public interface ModuleItem {
    int getType();

    ModuleInstance createModule(List<? extends ModuleItem> items) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

    String getName();
}
