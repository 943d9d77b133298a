package unnamed;

/** The frames of a sequence: the files in a directory whose names match a pattern. */
public class ResourceRef {
    public String directory;
    public String pattern;
}
