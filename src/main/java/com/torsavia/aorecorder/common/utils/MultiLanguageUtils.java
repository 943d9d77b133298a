package com.torsavia.aorecorder.common.utils;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.torsavia.aorecorder.common.utils.sp.SPUtils;

import java.util.Locale;

/**
 * Applies the language chosen in Settings to a Resources object.
 */
public class MultiLanguageUtils {

    /**
     * A null locale means the stored choice; with no stored choice (-1) the system language stays.
     */
    public static void applyLanguage(Resources resources, Locale locale) {
        if (locale == null) {
            int index = SPUtils.getLanguage();
            if (index < 0) {
                return;
            }
            locale = Utils.getLocale(Common.getContext(), index);
        }
        Configuration config = resources.getConfiguration();
        if (locale.equals(config.locale)) {
            return;
        }
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
