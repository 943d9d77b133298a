/*
 * Holds static lookup data: help, transition and sticker keys, device model names, a 50-colour
 * palette, 38 language names, output heights and frame rates. The Arrays.asList lists are
 * fixed-size, so add or remove throws UnsupportedOperationException. The two ArrayList fields are
 * empty, mutable and shared by every caller.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Constants
{
    public static final List<String> helpTitles = Arrays.asList
            (
                    "help_import_fonts_title",
                    "help_Keyframe_title",
                    "help_extract_audio_title"
            );
    
    /**
     * Shared mutable list: anything added here is seen by every other reader of this field.
     */
    public static final List<String> emptyMutableList = new ArrayList<>();
    
    public static final List<String> basicAndFadeTransitions = Arrays.asList
    (
        "basic",
        "fade_new"
    );
    
    /**
     * Separate from emptyMutableList, so adding to one leaves the other empty.
     */
    public static final List<String> emptyMutableStringList = new ArrayList<>();
    
    /**
     * Same as basicAndFadeTransitions with "beats" inserted between its two entries.
     */
    public static final List<String> basicBeatsFadeTransitions = Arrays.asList
    (
            "basic",
            "beats",
            "fade_new"
    );
    
    /**
     * Six device model strings with one shared prefix; the trailing comma adds no extra element.
     */
    public static final String[] phoneModelsLg = new String[]{
            "LG-E405",
            "LG-E405f",
            "LG-E400",
            "LG-E400f",
            "LG-L38C",
            "LGL35G",
    };
    
    /**
     * Seven further device model strings from several makers.
     */
    public static final String[] phoneModelsOther = new String[]{
            "ASUS_Z00",
            "Redmi Note 3",
            "Redmi Note 2",
            "HTC_E9pw",
            "E5653",
            "E5603",
            "Mi-4c",
    };
    
    /**
     * Zero-length array that can be shared as an empty result, since it has no elements to change.
     */
    public static final String[] noStrings = new String[0];
    
    /**
     * Fifty hex colours in ten labelled groups of five, each in #rrggbb form, so an index from 0
     * to 49 picks one.
     */
    public static final String[] colorPalette = new String[]{
            /* GRAYSCALE */
            "#ffffff",
            "#bbbbbb",
            "#4e4e4e",
            "#212121",
            "#000000",
            /* REDS */
            "#ffd7cd",
            "#f9ab9d",
            "#ec5c60",
            "#cb3243",
            "#cd181f",
            /* ORANGES */
            "#fff2ca",
            "#fde472",
            "#f3af59",
            "#fc7f3d",
            "#ed3f0f",
            /* PINKS */
            "#fff1f1",
            "#ffe1e4",
            "#ffa4b9",
            "#ff679f",
            "#fb2c78",
            /* PURPLES */
            "#e7d5e7",
            "#d3a6d8",
            "#ba66af",
            "#a53b8e",
            "#65218c",
            /* BLUES */
            "#99d2f9",
            "#81adea",
            "#2961a9",
            "#0e2e89",
            "#171982",
            /* TURQUOISES */
            "#a5e7f6",
            "#7ce3ff",
            "#00b0d0",
            "#058bc0",
            "#08447e",
            /* GREENS */
            "#deeee9",
            "#b3d0c5",
            "#4daf9d",
            "#21887c",
            "#0f664e",
            /* LIMES */
            "#d3e5a6",
            "#aace87",
            "#a3af38",
            "#6d822b",
            "#366131",
            /* NUDES */
            "#e4d9c0",
            "#d6c392",
            "#a3815a",
            "#72462f",
            "#3e3129"
    };
    
    /**
     * Thirty-eight language names, each written in its own script, with the two Portuguese
     * variants at indexes 22 and 37.
     */
    public static final String[] languageNames = new String[]{
            "English",
            "العربية",
            "Български",
            "Čeština",
            "Dansk",
            "Deutsch",
            "Ελληνικά",
            "Español",
            "فارسی",
            "Français",
            "हिन्दी",
            "Hrvatski",
            "Magyar",
            "Bahasa Indonesia",
            "Italiano",
            "עִבְרִית",
            "日本語",
            "한국어",
            "Македонски",
            "Bahasa Melayu",
            "Nederlands",
            "Polski",
            "Português (Brasil)",
            "Română",
            "Русский",
            "Slovenčina",
            "Shqip",
            "Српска",
            "Svenska",
            "ไทย",
            "Türkçe",
            "Українська",
            "اردو",
            "Tiếng Việt",
            "中文 (简体)",
            "中文 (繁體)",
            "Azərbaycan",
            "Português (Portugal)"
    };
    
    /**
     * Heights in descending order from 2160 to 640, so index 0 is the largest.
     */
    public static final int[] videoHeights = new int[]{
            2160, 1080, 720, 640
    };
    
    /**
     * Five frame rates in ascending order, from 24 to 60.
     */
    public static final int[] frameRates = new int[]{
            24,
            25,
            30,
            50,
            60
    };
    
    /**
     * Seventeen sticker tag keys, the first being "recent".
     */
    public static final List<String> stickerTags = Arrays.asList(
            "recent",
            "Trending",
            "Hello",
            "Bye",
            "Celebrate",
            "Thumbs Up",
            "Meme",
            "Shocked",
            "Sad",
            "Excited",
            "Laughing",
            "Sorry",
            "In Love",
            "No",
            "Reaction",
            "90's",
            "Fine"
    );
    
    /**
     * Twelve entries sharing the first two keys of stickerTags; the rest are category and handle
     * strings, some with a leading @ and some without.
     */
    public static final List<String> stickerCredits = Arrays.asList(
            "recent",
            "Trending",
            "Arrows",
            "New Post",
            "creatorone",
            "@creatortwo",
            "@creatorthree",
            "@creatorfour",
            "@creatorfive",
            "@creatorsix",
            "@creatorseven",
            "creatoreight"
    );
    
}
