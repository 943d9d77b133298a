/*
 * Yields ints from start toward end in fixed steps and stops after end itself has been returned.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class IntProgressionIterator extends ma1 {
    private final int step;
    private final int end;
    private boolean hasMore;
    private int nextValue;

    /**
     * A positive step counts up and any other step counts down. An empty range sets hasMore to
     * false and parks nextValue on end. Iteration stops only when nextValue equals end, so end
     * must be reachable from start in whole steps.
     */
    public IntProgressionIterator(int start, int end, int step) {
        this.step = step;
        this.end = end;
        boolean more = true;
        if (step > 0) {
            if (start > end) {
                more = false;
            }
        } else {
            if (start < end) {
                more = false;
            }
        }
        this.hasMore = more;
        this.nextValue = more ? start : end;
    }

    @Override
    public boolean hasNext() {
        return this.hasMore;
    }

    @Override
    public int nextInt() {
        int value = this.nextValue;
        // For example, with start 1, end 5 and step 2 the calls return 1, 3 and then 5, which
        // clears hasMore; one more call throws.
        if (value == this.end) {
            if (!this.hasMore) {
                throw new NoSuchElementException();
            }
            this.hasMore = false;
        } else {
            this.nextValue = value + this.step;
        }
        return value;
    }
}
