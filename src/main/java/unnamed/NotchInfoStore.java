/*
 * Persists a NotchScreen.NotchInfo as Gson JSON under the key NotchInfo in the private preferences
 * file notchScreen. Both directions print and swallow every error, so load yields null for a
 * missing, empty or unparsable value and save does nothing on a null or empty result.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

class NotchInfoStore {

    static NotchScreen.NotchInfo load(Context context) {
        try {
            String info = prefs(context).getString("NotchInfo", null);
            if (TextUtils.isEmpty(info)) {
                return null;
            }
            Gson googson = new Gson();
            return (NotchScreen.NotchInfo) googson.fromJson(info, new TypeToken<NotchScreen.NotchInfo>() {
            }.getType());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    private static SharedPreferences prefs(Context context) {
        SharedPreferences sharedPreferences;
        try {
            sharedPreferences = context.getSharedPreferences("notchScreen", Context.MODE_PRIVATE);
        } catch (NullPointerException e) {
            e.printStackTrace();
            // After a NullPointerException the same lookup is tried once more; a second failure
            // propagates to the caller, whose catch prints it.
            sharedPreferences = context.getSharedPreferences("notchScreen", Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    static void save(Context context, NotchScreen.NotchInfo info) {
        if (info == null) {
            return;
        }
        try {
            Gson googson = new Gson();
            String json = googson.toJson(info, new TypeToken<NotchScreen.NotchInfo>() {
            }.getType());
            if (TextUtils.isEmpty(json)) {
                return;
            }
            // apply writes to disk asynchronously, so a load right after a save sees the new value
            // in memory even before the write finishes.
            prefs(context).edit().putString("NotchInfo", json).apply();
            new StringBuilder().append("info=").append(json);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
