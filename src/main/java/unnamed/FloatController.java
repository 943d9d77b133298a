package unnamed;

/**
 * The floating window registered in AppConfig; it is told when another one replaces it.
 */
public interface FloatController {
    void onDismiss();
}
