/*
 * Picks a bounded set of word shingles, each with a rolling polynomial hash taken modulo MOD with
 * base X. hashShingles slides a six-word window over the words, or takes the whole array when it
 * has fewer than six words. It joins each window with buildShingle, hashes it, and passes both to
 * offer, which keeps at most shingleSize entries in the caller's priority queue.
 */
package unnamed;

import java.util.PriorityQueue;

public final class ShingleHasher {
    /**
     * MOD is near 2^30, so the product of two reduced values always fits in a long.
     */
    private static final long MOD = 1073807359L;
    private static final long X = 16785407;

    static String buildShingle(String[] words, int from, int shingleSize) {
        if (words.length < from + shingleSize) {
            AdsLogger.logError("Unable to construct shingle");
            return "";
        }
        StringBuilder shingleBuilder = new StringBuilder();
        // For example, words {a, b, c, d} with from 1 and size 2 give "b c".
        for (int i = from; i < from + shingleSize - 1; i++) {
            shingleBuilder.append(words[i]).append(' ');
        }
        shingleBuilder.append(words[from + shingleSize - 1]);
        return shingleBuilder.toString();
    }

    public static void hashShingles(
            String[] words, int shingleSize, int margin, PriorityQueue<Shingle> shingles) {
        if (words.length < 6) {
            offer(
                    shingleSize,
                    computeWindowHash(words, 0, words.length),
                    buildShingle(words, 0, words.length),
                    words.length,
                    shingles);
            return;
        }
        // With 8 words, windows start at 0, 1 and 2; the loop stops at words.length - 6 so the
        // last window ends on the last word.
        long windowHash = computeWindowHash(words, 0, 6);
        offer(shingleSize, windowHash, buildShingle(words, 0, 6), 6, shingles);
        for (int i = 1; i < words.length - 5; i++) {
            // In the old hash the outgoing word's term carries X^5, so that amount is subtracted,
            // with MOD added first to avoid a negative value. The rest is then shifted by X and
            // the incoming word's term is added.
            int prevHash = WordSplitter.computeHash(words[i - 1]);
            int curHash = WordSplitter.computeHash(words[i + 5]);
            String newShingle = buildShingle(words, i, 6);
            // Rolling hash: drop the first word of the previous window, append the next word
            windowHash =
                    (((windowHash + MOD - powMod(X, 5) * ((prevHash + (long) Integer.MAX_VALUE) % MOD) % MOD) % MOD * X
                            % MOD) + (curHash + (long) Integer.MAX_VALUE) % MOD)
                            % MOD;
            offer(
                    shingleSize,
                    windowHash,
                    newShingle,
                    6,
                    shingles);
        }
    }

    static void offer(
            int shingleSize, long windowHash, String newShingle, int shingleLength, PriorityQueue<Shingle> shingles) {
        Shingle newS = new Shingle(windowHash, newShingle, shingleLength);
        // When the queue is full, the newcomer is rejected if the head has more words or a larger
        // hash.
        if (shingles.size() == shingleSize
                && (shingles.peek().wordCount > newS.wordCount || shingles.peek().hash > newS.hash)) {
            return;
        }
        // Shingles that are equal under Shingle.equals are kept only once.
        if (shingles.contains(newS)) {
            return;
        }
        shingles.add(newS);
        // Polls the head so the queue is back to shingleSize entries.
        if (shingles.size() > shingleSize) {
            shingles.poll();
        }
    }

    private static long computeWindowHash(String[] words, int from, int size) {
        // Uses Horner's rule. Each word's hash, offset by Integer.MAX_VALUE in long arithmetic and
        // reduced, is added after the running value is multiplied by X, so word k carries
        // X^(size-1-k).
        long curHash = ((long) WordSplitter.computeHash(words[from]) + Integer.MAX_VALUE) % MOD;
        for (int i = from + 1; i < from + size; i++) {
            curHash = ((curHash * X % MOD) + ((long) WordSplitter.computeHash(words[i]) + Integer.MAX_VALUE) % MOD) % MOD;
        }
        return curHash;
    }

    static long powMod(long num, int power) {
        // Square-and-multiply for a power of at least 1: powMod(X, 5) = X·powMod(X², 2) =
        // X·powMod(X⁴, 1) = X⁵ mod MOD.
        if (power == 1) {
            return num;
        }
        if ((power & 1) == 0) {
            return powMod((num * num) % MOD, power >> 1) % MOD;
        } else {
            return (num * (powMod(num * num % MOD, power >> 1) % MOD)) % MOD;
        }
    }
}
