package unnamed;

/**
 * String resource ids under readable names.
 */
public class StringIds {
    public static final int cameraOption = R.string.camera_option;
    public static final int confirmMessage = R.string.confirm_message;
    public static final int followSystem = R.string.follow_system;
    public static final int languageTitle = R.string.language_title;
    public static final int screenOption = R.string.screen_option;
}
