/*
 * Holds shared splitters that cut text at ':' and at '*', and gives each instance its own empty
 * list of entries.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

final class GlobPatterns {

    private static final TokenSplitter COLON_SPLITTER = TokenSplitter.withSeparator(CharPredicate.matching(':'));
    private static final TokenSplitter STAR_SPLITTER = TokenSplitter.withSeparator(CharPredicate.matching('*'));

    private final List entries;

    public GlobPatterns() {
        this.entries = new ArrayList<>();
    }

}
