/*
 * Combines two Conditions into an AndPredicate; calling getClass() makes a null first argument
 * throw NullPointerException at once.
 */
package unnamed;

import java.util.Arrays;

public final class UnionFactory  {


    public static Condition union(final Condition first, final Condition second) {
        first.getClass();
        return new AndPredicate(Arrays.asList(first, second), null);
    }
}
