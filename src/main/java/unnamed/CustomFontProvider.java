/*
 * Builds Typeface objects with the platform Font, FontFamily and CustomFallbackBuilder APIs from
 * three sources: a single font resource, a parsed font-family resource entry, or provider font
 * files opened through the ContentResolver. The two multi-font paths gather every font that loads
 * into one family and skip files that fail with IOException. They then call pickClosestFont to
 * choose the style the Typeface is built with. Each path returns null instead of throwing when
 * building fails, and findBestInfo always throws.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.provider.FontsContractCompat;

import java.io.IOException;

public class CustomFontProvider extends TypefaceFactory {
    /**
     * Maps the Typeface style bits to a requested style, where bold gives weight 700 and otherwise
     * 400, and italic gives the italic slant. It returns the family font with the lowest
     * styleDistance, and on a tie the earlier font stays because only a strictly smaller score
     * replaces it.
     */
    private Font pickClosestFont(FontFamily fontFamily, int style) {
        int weight = (style & Typeface.BOLD) != 0 ? 700 : 400;
        boolean slant = (style & Typeface.ITALIC) != 0;
        FontStyle requested = new FontStyle(weight, slant ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT);
        Font best = fontFamily.getFont(0);
        int bestScore = styleDistance(requested, best.getStyle());
        for (int i = 1; i < fontFamily.getSize(); i++) {
            Font candidate = fontFamily.getFont(i);
            int score = styleDistance(requested, candidate.getStyle());
            if (score < bestScore) {
                bestScore = score;
                best = candidate;
            }
        }
        return best;
    }

    /**
     * Each 100 weight units add 1 and a slant mismatch adds 2, and integer division drops
     * remainders. For a bold italic request, a 400 italic font scores 3 and a 700 upright font
     * scores 2, so the upright bold wins; 450 against 400 scores 0.
     */
    private static int styleDistance(FontStyle a, FontStyle b) {
        int slant = a.getSlant() == b.getSlant() ? 0 : 2;
        int weight = Math.abs(a.getWeight() - b.getWeight()) / 100;
        return weight + slant;
    }

    @Override
    public Typeface createFromResource(Context context, Resources resources, int id, String path, int style) {
        try {
            // Any failure while loading the resource is caught below and gives null, and the style
            // comes from the font itself.
            Font font = new Font.Builder(resources, id).build();
            FontFamily family = new FontFamily.Builder(font).build();
            return new Typeface.CustomFallbackBuilder(family)
                    .setStyle(font.getStyle())
                    .build();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Typeface createFromFamilyEntry(Context context, FontResourcesParserCompat.FontFamilyFilesResourceEntry entry, Resources resources, int style) {
        try {
            FontResourcesParserCompat.FontFileResourceEntry[] fonts = entry.getEntries();
            FontFamily.Builder builder = null;

            for (FontResourcesParserCompat.FontFileResourceEntry font : fonts) {
                try {
                    Font f = new Font.Builder(resources, font.getResourceId())
                            .setWeight(font.getWeight())
                            .setSlant(font.isItalic() ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(font.getTtcIndex())
                            .setFontVariationSettings(font.getVariationSettings())
                            .build();

                    // The first font that loads seeds the builder, and later fonts are added to
                    // it.
                    if (builder == null) {
                        builder = new FontFamily.Builder(f);
                    } else {
                        builder.addFont(f);
                    }
                } catch (IOException e) {
                    // Ignore invalid fonts
                }
            }

            // When no entry loads there is no family to build. An exception other than
            // IOException, whether from a font or from addFont, reaches the outer catch and gives
            // null for the whole family.
            if (builder == null) return null;

            FontFamily family = builder.build();

            // The requested style only picks which style of the built family the Typeface uses.
            return new Typeface.CustomFallbackBuilder(family)
                    .setStyle(pickClosestFont(family, style).getStyle())
                    .build();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Typeface createFromFontInfos(Context context, CancellationSignal cancellationSignal, FontsContractCompat.FontInfo[] fonts, int style) {
        ContentResolver resolver = context.getContentResolver();
        try {
            FontFamily.Builder builder = null;

            for (FontsContractCompat.FontInfo f : fonts) {
                // Each file is opened read-only with the cancellation signal and closed by
                // try-with-resources once its Font is built. A null descriptor is skipped like a
                // failed file.
                try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(f.getUri(), "r", cancellationSignal)) {
                    if (pfd == null) continue;

                    Font font = new Font.Builder(pfd)
                            .setWeight(f.getWeight())
                            .setSlant(f.isItalic() ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(f.getTtcIndex())
                            .build();

                    if (builder == null) {
                        builder = new FontFamily.Builder(font);
                    } else {
                        builder.addFont(font);
                    }
                } catch (IOException e) {
                    // Ignore invalid fonts
                }
            }

            if (builder == null) return null;

            FontFamily family = builder.build();

            return new Typeface.CustomFallbackBuilder(family)
                    .setStyle(pickClosestFont(family, style).getStyle())
                    .build();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected FontsContractCompat.FontInfo findBestInfo(FontsContractCompat.FontInfo[] fonts, int style) {
        // Always throws, so callers must use the create methods, which choose styles through
        // pickClosestFont.
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }
}
