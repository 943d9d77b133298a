/*
 * Declares no members beyond those inherited from MediaRequestHandler.
 */
package unnamed;

public interface TabRenderer extends MediaRequestHandler {
}
