package unnamed;

/**
 * Single-method contract. What refresh does is up to each implementer.
 */
public interface Refreshable {

    void refresh();
}
