/*
 * Implements the CallbackMarker interface with no members and no behavior.
 */
package unnamed;

final class EmptyCallback2 implements CallbackMarker {
}
