package unnamed;

/**
 * The application's hook on the graphics manager's configuration, set once at start-up
 * (EditorContext); nothing in the app asks it anything yet.
 */
public class ConfigCallback {
}
