package com.torsavia.aorecorder.common.constants;

/**
 * Fixed values of the common module.
 */
public class Constants {

    /**
     * Language names in the order of the stored language index (Utils.getLocale).
     */
    public static final String[] LANGUAGES = {
            "English", "Português", "Español", "Русский", "Bahasa Indonesia", "Türkçe", "العربية",
            "Deutsch", "Français", "Italiano", "日本語", "한국어", "Bahasa Melayu", "Polski", "Română",
            "Українська", "Čeština", "Nederlands", "ไทย", "Tiếng Việt", "简体中文", "繁體中文"
    };
}
