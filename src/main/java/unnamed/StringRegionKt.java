/*
 * String matching helpers with an ignoreCase switch, built on String.regionMatches and startsWith.
 */
package unnamed;

class StringRegionKt extends StringRegionBase {
    public static final boolean regionMatchesImpl(String str, int thisOffset, String other, int otherOffset, int length, boolean ignoreCase) {
        return !ignoreCase ? str.regionMatches(thisOffset, other, otherOffset, length) : str.regionMatches(ignoreCase, thisOffset, other, otherOffset, length);
    }

    public static final boolean startsWithImpl(String str, String prefix, boolean ignoreCase) {
        // With ignoreCase, the prefix is compared as a region of its full length at offset 0, so
        // "Hello" starts with "he".
        return !ignoreCase ? str.startsWith(prefix) : regionMatchesImpl(str, 0, prefix, 0, prefix.length(), ignoreCase);
    }

    public static /* synthetic */ boolean startsWithImpl$default(String str, String prefix, boolean z, int mask, Object obj) {
        // Bit 2 of mask marks ignoreCase as omitted, so it defaults to false; obj is not used.
        if ((mask & 2) != 0) {
            z = false;
        }
        return startsWithImpl(str, prefix, z);
    }
}
