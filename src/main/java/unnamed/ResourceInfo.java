package unnamed;

import java.util.List;

/**
 * The pictures an effect class draws with (ResourceInfoLoader): single files and, for frame
 * sequences, folder patterns.
 */
public class ResourceInfo {
    public String className;
    public List<String> paths;
    public List<ResourceRef> bundlePaths;
}
