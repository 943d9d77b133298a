package com.torsavia.adcool.data;

import android.content.Context;

import java.io.File;

/**
 * The cross-promotion cache: one folder a tag under the app's cache folder.
 */
public class NewPromoter {

    /**
     * Makes sure the tag's cache folder exists; what it holds is fetched by the promotion server.
     */
    public static File load(Context context, String tag, String cacheDir) {
        File dir = new File(cacheDir, "promoter_" + tag);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }
}
