package unnamed;

/** The editor's stored settings under the name some panels use: PreferenceHelper's calls. */
public final class PrefsUtils extends PreferenceHelper {
    private PrefsUtils() {
    }
}
