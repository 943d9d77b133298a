/*
 * Keeps one ResultListener.ResultEvent as a Gson JSON string under the key NotchInfo in the
 * private notchScreen preferences. loadNotchInfo returns null when nothing is stored or any step
 * throws. saveNotchInfo ignores null and writes through apply.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

class NotchInfoStorage {

    static ResultListener.ResultEvent loadNotchInfo(Context context) {
        try {
            SharedPreferences preferences = getPreferences(context);
            String info = preferences.getString("NotchInfo", null);
            // An empty or missing string returns null without parsing; any parse error is caught
            // below and also yields null.
            if (!TextUtils.isEmpty(info)) {
                com.google.gson.Gson converter = new com.google.gson.Gson();
                // The anonymous TypeToken subclass captures the generic type for the
                // converter.
                ResultListener.ResultEvent notechInfo = (ResultListener.ResultEvent) converter.fromJson(info, new com.google.gson.reflect.TypeToken<ResultListener.ResultEvent>() {
                }.getType());
                return notechInfo;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    private static SharedPreferences getPreferences(Context context) {
        SharedPreferences preferences;
        // On NullPointerException the identical call is tried once more; a second failure
        // propagates to the caller.
        try {
            preferences = context.getSharedPreferences("notchScreen", Context.MODE_PRIVATE);
        } catch (NullPointerException e) {
            e.printStackTrace();
            preferences = context.getSharedPreferences("notchScreen", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    static void saveNotchInfo(Context context, ResultListener.ResultEvent notchInfo) {
        // A null argument leaves any stored value untouched.
        if (notchInfo == null) return;

        try {
            com.google.gson.Gson converter = new com.google.gson.Gson();
            String info = converter.toJson(notchInfo, new com.google.gson.reflect.TypeToken<ResultListener.ResultEvent>() {
            }.getType());
            // Only non-empty JSON is written.
            if (!TextUtils.isEmpty(info)) {
                getPreferences(context).edit().putString("NotchInfo", info).apply();
                new StringBuilder().append("info=").append(info);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
