/*
 * Abstraction for reading a registrar's component list; the built-in componentsGetter just calls
 * the registrar's own getComponents.
 */
package unnamed;

import com.google.firebase.components.ComponentRegistrar;

import java.util.List;

public interface ComponentsProvider {
    List<RegistrarComponent<?>> getComponents(ComponentRegistrar registrar);

    public static final ComponentsProvider componentsGetter = ComponentRegistrar::getComponents;
}
