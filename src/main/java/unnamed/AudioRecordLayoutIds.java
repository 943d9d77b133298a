/*
 * Holds one public static int constant used as an identifier.
 */
package unnamed;

public final class AudioRecordLayoutIds {
    public static final int audioRecordLayoutId = 2130968824;
}
