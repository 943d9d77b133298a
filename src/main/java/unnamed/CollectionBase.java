/*
 * Abstract base that declares Collection but implements none of its methods.
 */
package unnamed;

import java.util.Collection;

public abstract class CollectionBase<E> implements Collection<E> {}
