package unnamed;

/**
 * Told when the user picks another folder in the folder list.
 */
public interface DirectoryListener {
    void onDirectoryChanged(String path);
}
