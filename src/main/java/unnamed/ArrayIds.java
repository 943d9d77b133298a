/*
 * Gives the string-array resources holding the help topics' answers names of their own, each
 * constant equal to its R.array value, so callers can refer to ArrayIds instead.
 */
package unnamed;

public final class ArrayIds {
    public static final int faq_import_answers = R.array.faq_import_answers;
    public static final int faq_export_answers = R.array.faq_export_answers;
    public static final int faq_playback_answers = R.array.faq_playback_answers;
    public static final int faq_general_answers = R.array.faq_general_answers;
    public static final int faq_playback_smoothly_answers = R.array.faq_playback_smoothly_answers;
    public static final int faq_format_answers = R.array.faq_format_answers;
}
