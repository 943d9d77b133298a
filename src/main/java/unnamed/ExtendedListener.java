/*
 * Interface that adds no members to AdBase.
 */
package unnamed;

public interface ExtendedListener extends AdBase {
}
