package unnamed;

import java.io.File;

/**
 * Root folder of the downloaded editor materials (fonts and material archives).
 */
public final class AppPaths {

    public static final String resourceRoot = StorageUtils.getStorageRoot(AppContext.getContext()) + File.separator + ".res";

    private AppPaths() {
    }
}
