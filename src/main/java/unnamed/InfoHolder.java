package unnamed;

/**
 * An audio file to import into the video: its path (name), its mime type, a colour or volume value
 * the import passes on as the clip's (size), and the kind of import (version).
 */
public class InfoHolder {
    public String name;
    public String mimeType;
    public int size;
    public int version;
}
