package unnamed;

/** One entry of a zip archive: its path inside the archive, size and whether it is a folder. */
public class ArchiveEntry {
    private final String name;
    private final long size;
    private final boolean directory;

    public ArchiveEntry(String name, long size, boolean directory) {
        this.name = name;
        this.size = size;
        this.directory = directory;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public boolean isDirectory() {
        return directory;
    }

    @Override
    public String toString() {
        return name;
    }
}
