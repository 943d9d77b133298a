package unnamed;

/**
 * The languages offered in Settings, each named in itself, in the order of Utils.getLocale's indexes.
 */
public class SupportedLanguages {
    public static final String[] LANGUAGES = {"English", "Português", "Español", "Русский", "Bahasa Indonesia",
            "Türkçe", "العربية", "Deutsch", "Français", "Italiano", "日本語", "한국어", "Bahasa Melayu", "Polski",
            "Română", "Українська", "Čeština", "Nederlands", "ไทย", "Tiếng Việt", "简体中文", "繁體中文"};
}
