/*
 * A condition that holds for an object only when every condition in its list holds, checked in
 * list order and stopping at the first false. Two instances are equal when their lists are equal,
 * and the hash follows the list hash. toString prints the conditions inside "Predicates.and(...)".
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

final class AllOfCondition implements Serializable, Condition {
  private final List mPredicates;

  /**
   * The list is stored as given and not copied, so later changes to it change what apply returns.
   */
  AllOfCondition(List paramList, PredicateMarker marker) {
    this.mPredicates = paramList;
  }

  @Override
  public final boolean apply(Object paramObject) {
    // Each element must be a Condition or the cast throws ClassCastException; an empty list makes
    // apply return true.
    for (int i = 0; i < this.mPredicates.size(); i++)
      if (!((Condition)this.mPredicates.get(i)).apply(paramObject))
        return false;
    return true;
  }

  @Override
  public final boolean equals(Object paramObject) {
    if (paramObject instanceof AllOfCondition) {
      AllOfCondition other = (AllOfCondition)paramObject;
      return this.mPredicates.equals(other.mPredicates);
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // The hash is the list hash plus a fixed constant, so lists that are equal give equal hashes,
    // matching equals.
    return 306654252 + this.mPredicates.hashCode();
  }

  @Override
  public final String toString() {
    Iterable localIterable = this.mPredicates;
    StringBuilder localStringBuilder = new StringBuilder("Predicates.");
    localStringBuilder.append("and(");
    // i is 1 only before the first element, so a comma goes before every element but the first:
    // conditions a and b print as "Predicates.and(a,b)".
    int i = 1;
    for (Object localObject : localIterable) {
      if (i == 0)
        localStringBuilder.append(',');
      localStringBuilder.append(localObject);
      i = 0;
    }
    localStringBuilder.append(')');
    return localStringBuilder.toString();
  }
}
