/*
 * Declares a single yes-or-no check that implementers evaluate on demand.
 */
package unnamed;

public interface Condition {
    boolean check();
}
