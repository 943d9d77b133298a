package unnamed;

/**
 * The name and type the user gave an audio file about to be cut or extracted (AudioImportDialog):
 * type 0 keeps it as audio, 1 as a video's sound.
 */
public class TempClipInfo {
    public String name;
    public int type;
}
