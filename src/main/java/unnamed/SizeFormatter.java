package unnamed;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** File sizes as the export settings show them ("12.3 MB"), and back. */
public final class SizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB"};
    private static final Pattern SIZE = Pattern.compile("\\s*([0-9]+(?:\\.[0-9]+)?)\\s*([A-Za-z]+)?\\s*");

    private SizeFormatter() {
    }

    /** bytes with one decimal in the largest unit below 1024 (e.g. 5160000 gives "4.9 MB"). */
    public static String formatSize(long bytes) {
        double value = Math.max(0L, bytes);
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        DecimalFormat format = new DecimalFormat("###0.#", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        return format.format(value) + " " + UNITS[unit];
    }

    /** "4.9 MB" as ("4.9", "MB", the text); empty parts when the text is not a size. */
    public static Triplet<String, String, String> parseSize(String text) {
        if (text != null) {
            Matcher m = SIZE.matcher(text);
            if (m.matches()) {
                return new Triplet<>(m.group(1), m.group(2) != null ? m.group(2) : "", text);
            }
        }
        return new Triplet<>("", "", text == null ? "" : text);
    }
}
