/*
 * Maps a font index to an Android Typeface loaded from a file and keeps each loaded face in a
 * static cache so a file is read at most once per index. Each FONT_TABLE row is a display name and
 * a file name, and the row number is the index callers pass in. Any load that fails falls back to
 * Typeface.DEFAULT, which is not cached, so the next call for that index tries the file again. The
 * remaining methods only build paths under a storage root.
 */
package unnamed;

import android.graphics.Typeface;
import android.util.SparseArray;

import java.io.File;

public class FontLoader {
    /**
     * Keyed by table index; only faces that loaded from a file are stored here.
     */
    private static final SparseArray<Typeface> typefaceCache = new SparseArray<>();
    /**
     * Row layout: column 0 is the display name, column 1 is the file name used by getFontFilePath.
     * Rows must keep their order, since callers refer to fonts by row number.
     */
    public static final String[][] FONT_TABLE = {
            new String[]{"aAlleyGarden"                , "aAlleyGarden.otf"},//0
            new String[]{"AldotheApache"               , "AldotheApache.ttf"},//1
            new String[]{"Antara Distance"             , "AntaraDistance.otf"},//2
            new String[]{"Arizonia-Regular"            , "ArizoniaRegular.ttf"},//3
            new String[]{"DancingScript-VariableFont_wght","DancingScriptVariableFont_wght.ttf"},//4
            new String[]{"dogica"                      , "dogica.ttf"},//5
            new String[]{"DrSugiyama-Regular"          , "DrSugiyamaRegular.ttf"},//6
            new String[]{"Fair Prosper"                , "FairProsper.ttf"},//7
            new String[]{"Fondamento-Regular"          , "FondamentoRegular.ttf"},//8
            new String[]{"Knewave-Regular"             , "KnewaveRegular.ttf"},//9
            new String[]{"Molot"                       , "Molot.otf"},//10
            new String[]{"Noto Serif"                  , "NotoSerif.ttf"},//11
            new String[]{"PinyonScript-Regular"        , "PinyonScriptRegular.ttf"},//12
            new String[]{"RockSalt-Regular"            , "RockSaltRegular.ttf"},//13
            new String[]{"Yesteryear-Regular"          , "YesteryearRegular.ttf"},//14
            new String[]{"Roboto-Medium"               , "RobotoMedium.ttf"},//15
            new String[]{"PermanentMarker"             , "PermanentMarker.ttf"},//16
            new String[]{"BEBAS"                       , "BEBAS.ttf"},//17
            new String[]{"Aileron"                     , "Aileron.otf"}, // 18
            new String[]{"Roboto-Thin"                 , "RobotoThin.ttf"},//19
            new String[]{"CaviarDreams"                , "CaviarDreams.ttf"},//20
            new String[]{"Aleo"                        , "AleoRegular.otf"}, //21
            new String[]{"AmaticSC"                    , "AmaticSCRegular.ttf"},
            new String[]{"Daniel"                      , "danielbd.ttf"},
            new String[]{"SEASRN"                      , "SEASRN.ttf"},
            new String[]{"AlexBrush"                   , "AlexBrushRegular.ttf"},
            new String[]{"PUSAB"                       , "PUSAB.otf"},
            new String[]{"Lobster"                     , "Lobster_1.3.otf"},
            new String[]{"Blackout-2am"                , "Blackout2am.ttf"},//28
            new String[]{"Blackout-Midnight"           , "BlackoutMidnight.ttf"},//29
            new String[]{"Roboto-Regular"              , "RobotoRegular.ttf"},//30
            new String[]{"RobotoCondensed"             , "RobotoCondensed-Regular.ttf"}//31
    };

    /**
     * Computed once at class load, so the storage root and the global context must be available
     * the first time this class is touched.
     */
    public static final String fontDirectory = (StorageUtils.getStorageRoot(GlobalContext.getContext()) + File.separator) + ".res";

    /**
     * Returns the cached face when present. Otherwise it tries the file; for example, index 3
     * loads ArizoniaRegular.ttf and caches it under 3.
     */
    public static Typeface getTypeface(int index) {
        Typeface typeface = typefaceCache.get(index, null);
        if (typeface == null) {
            // Index -1 skips the file and goes straight to the default face.
            if (index != -1) {
                try {
                    // An index outside the table throws inside getFontFilePath, and the catch
                    // below turns that into the default face as well.
                    typeface = Typeface.createFromFile(getFontFilePath(index));
                } catch (Exception ignored) {
                }
            }
            // The default face is not cached, so a missing file is retried on every call.
            if (typeface == null) {
                typeface = Typeface.DEFAULT;
            } else {
                typefaceCache.put(index, typeface);
            }
        }
        return typeface;
    }

    public static String getFontsDirectory() {
        return fontDirectory + "/fonts";
    }

    /**
     * Builds the path from AppPaths.resourceRoot, not from fontDirectory.
     */
    public static String getFontFilePath(int index) {
        return AppPaths.resourceRoot + "/fonts/font/" + FONT_TABLE[index][1];
    }

    public static String getHiddenFontsZipPath() {
        return fontDirectory + "/.fonts.zip";
    }

    public static String getFontsZipPath() {
        return fontDirectory + "/fonts.zip";
    }
}
