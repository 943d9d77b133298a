/*
 * Hands each split request to a new SplitIterator that walks the given sequence with this strategy
 * and the supplied configuration.
 */
package unnamed;

import java.util.Iterator;

final class CharSequenceSplitter implements SplitStrategy {
    CharSequenceSplitter(int i) {
    }

    @Override
    public final Iterator split(SplitterConfig splitter, CharSequence sequence) {
        return new SplitIterator(this, splitter, sequence);
    }

}
