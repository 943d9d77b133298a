/*
 * computeHash hashes a string's UTF-8 bytes with Murmur3Hasher. splitWords cuts a string into word
 * tokens in one pass over its code points, tracking an open word with wordCont and wordStart.
 * Letters, digits and combining marks extend the open word, and each letter from the listed East
 * Asian blocks or the two fixed code-point ranges becomes a token of its own. Anything else closes
 * the open word, except that with leaveApostrophes set the ASCII apostrophe counts as part of a
 * word.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public final class WordSplitter {
    public static int computeHash(String str) {
        int hashCode = 0;
        byte[] utf8Bytes = null;
        try {
            utf8Bytes = str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The fallback uses the platform default charset, whose bytes, and so the hash, can
            // differ from UTF-8 for non-ASCII text.
            utf8Bytes = str.getBytes();
        }
        // The range covers the whole byte array, and the final argument is 0 on every call.
        return Murmur3Hasher.hash(utf8Bytes, 0, utf8Bytes.length, hashCode);
    }

    public static String[] splitWords(String str, boolean leaveApostrophes) {
        // null input returns null; an empty string returns an empty array.
        if(str == null){
            return null;
        }
        int strLength = str.length();
        ArrayList<String> results = new ArrayList<String>();
        boolean wordCont = false;
        int wordStart = 0;
        final char[] cstr = str.toCharArray();
        int cc = 0;
        int i;
        // cc starts at 0 only so the initializer can read it. Inside the loop it becomes 1 or 2,
        // the char length of the current code point, so i always lands on a code point start and
        // word lengths are counted in chars.
        for (i = cc; i < strLength; i += cc) {
            final int symbol = Character.codePointAt(cstr, i);
            cc = Character.charCount(symbol);
            if (Character.isLetter(symbol) &&
                    (Character.UnicodeBlock.of(symbol)
                            .equals(Character.UnicodeBlock.BOPOMOFO)
                            || Character.UnicodeBlock.of(symbol)
                            .equals(Character.UnicodeBlock.BOPOMOFO_EXTENDED)
                            || Character.UnicodeBlock.of(symbol).equals(
                            Character.UnicodeBlock.CJK_COMPATIBILITY)
                            || Character.UnicodeBlock.of(symbol).equals(
                            Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS)
                            || Character.UnicodeBlock.of(symbol).equals(
                            Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT)
                            || Character.UnicodeBlock.of(symbol)
                            .equals(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS)
                            || Character.UnicodeBlock.of(symbol)
                            .equals(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A)
                            || Character.UnicodeBlock.of(symbol)
                            .equals(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B)
                            || Character.UnicodeBlock.of(symbol)
                            .equals(Character.UnicodeBlock.ENCLOSED_CJK_LETTERS_AND_MONTHS)
                            || Character.UnicodeBlock.of(symbol)
                            .equals(Character.UnicodeBlock.HANGUL_JAMO)
                            || Character.UnicodeBlock.of(symbol)
                            .equals(Character.UnicodeBlock.HANGUL_SYLLABLES)
                            || Character.UnicodeBlock.of(symbol)
                            .equals(Character.UnicodeBlock.HIRAGANA)
                            || Character.UnicodeBlock.of(symbol)
                            .equals(Character.UnicodeBlock.KATAKANA)
                            || Character.UnicodeBlock.of(symbol).equals(
                            Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS) 
                            || (symbol >= 0xFF66 && symbol <= 0xFF9D) 
                            || (symbol >= 0xFFA1 && symbol <= 0xFFDC)))
            {
                // A letter from the listed blocks first flushes any open word and is then added
                // alone. Example: "ab日本c" gives "ab", "日", "本", "c".
                if (wordCont) {
                    results.add(new String(cstr, wordStart, i - wordStart));
                }
                results.add(new String(cstr, i, cc));
                wordCont = false;
            } else if (Character.isLetterOrDigit(symbol)
                    || (Character.getType(symbol) == Character.NON_SPACING_MARK)
                    || (Character.getType(symbol) == Character.COMBINING_SPACING_MARK)) {
                if (!wordCont) {
                    wordStart = i;
                }
                wordCont = true;
            } else if (!leaveApostrophes) {
                if (wordCont) {
                    results.add(new String(cstr, wordStart, i - wordStart));
                }
                wordCont = false;
            } else {
                // Here leaveApostrophes is true: a supplementary code point or any char other than
                // the ASCII apostrophe closes the word, while an apostrophe opens or extends one.
                // Example: "don't stop" gives "don't", "stop", and "dogs'" keeps its trailing
                // apostrophe; with leaveApostrophes false, "don't stop" gives "don", "t", "stop".
                if (Character.charCount(symbol) != 1) {
                    if (wordCont) {
                        results.add(new String(cstr, wordStart, i - wordStart));
                    }
                    wordCont = false;
                } else if (!(Character.toChars(symbol)[0] == '\'')) {
                    if (wordCont) {
                        results.add(new String(cstr, wordStart, i - wordStart));
                    }
                    wordCont = false;
                } else {
                    if (!wordCont) {
                        wordStart = i;
                    }
                    wordCont = true;
                }
            }
        }
        // A word still open at the end runs to the end of the string, since i equals strLength
        // after the loop.
        if (wordCont) {
            results.add(new String(cstr, wordStart, i - wordStart));
        }
        return results.toArray(new String[results.size()]);
    }

}
