/*
 * A FilterBase subclass that adds no members, so it behaves as FilterBase.
 */
package unnamed;

public class EmptyFilter extends FilterBase {
}
