/*
 * Package-private, immutable pair of start and end int values.
 */
package unnamed;

final class IndexRange {
    final int start;
    final int end;

    IndexRange(RangeTable owner, int start, int end) {
        this.start = start;
        this.end = end;
    }
}
