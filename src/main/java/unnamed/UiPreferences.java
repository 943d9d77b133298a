/*
 * Static accessors for a few UI settings kept in one SharedPreferences file that getPreferences
 * opens privately. Each getter supplies its own default for an unset key, and each setter writes
 * with apply, which saves asynchronously. Recent stickers are stored as one JSON string list, and
 * missing local files are filtered out when the list is read.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.PathUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class UiPreferences {
   public UiPreferences() {
   }

   public static boolean isFirstInScroll(Context context, String str) {
      SharedPreferences prefs = getPreferences(context);
      // One flag per suffix str: it reads true until setFirstInScroll stores false for the same
      // suffix.
      String key = "FirstInScroll" + str;
      boolean defaultValue = true;
      boolean value = prefs.getBoolean(key, defaultValue);
      return value;
   }

   public static boolean isDebugTest(Context context) {
      SharedPreferences prefs = getPreferences(context);
      String key = "debugTest";
      boolean defaultValue = false;
      boolean value = prefs.getBoolean(key, defaultValue);
      return value;
   }

   public static int getLanguage(Context context) {
      SharedPreferences prefs = getPreferences(context);
      String key = "language";
      // -1 is returned when no language has been stored.
      int defaultValue = -1;
      int value = prefs.getInt(key, defaultValue);
      return value;
   }

   public static boolean isUseSamsungGalaxy(Context context) {
      SharedPreferences prefs = getPreferences(context);
      // The key spelling must stay as written here; changing it would lose values that are already
      // saved.
      String key = "UseSumsungGalaxyFlag";
      boolean defaultValue = false;
      boolean value = prefs.getBoolean(key, defaultValue);
      return value;
   }

   public static ArrayList<Uri> getRecentStickers(Context context) {
      ArrayList<Uri> recentStickerList = new ArrayList();
      SharedPreferences prefs = getPreferences(context);
      String key = "RecentStickerList";
      // An absent key yields the empty string, which the check below turns into an empty list.
      String value = prefs.getString(key, "");

      try {
         if (!TextUtils.isEmpty(value)) {
            ArrayList<String> list = (ArrayList<String>) StringListJson.fromJson(value);
            Iterator<String> iterator = list.iterator();

            while (iterator.hasNext()) {
               String uriString = iterator.next();
               Uri uri = Uri.parse(uriString);
               // Local stickers whose file is gone are cleaned up instead of listed
               if (uri != null && AppUtils.isLocalPath(uri.toString()) && !FileUtils.isUriFileExist(uri)) {
                  FileUtils.deleteFile(PathUtils.getPathFromUri(context, uri));
               } else {
                  recentStickerList.add(uri);
               }
            }
         }
      } catch (Exception e) {
         // Any parse or lookup failure is only logged; uris added before it are still returned.
         e.printStackTrace();
      }

      return recentStickerList;
   }

   public static SharedPreferences getPreferences(Context context) {
      String name = "instashot";
      // Mode 0 is Context.MODE_PRIVATE.
      int index = 0;
      return context.getSharedPreferences(name, index);
   }

   public static void setFirstInScroll(Context context, String str) {
      SharedPreferences prefs = getPreferences(context);
      String key = "FirstInScroll" + str;
      boolean value = false;
      // Writing false marks the suffix as seen; nothing in this class sets it back to true.
      prefs.edit().putBoolean(key, value).apply();
   }

   public static void setLanguage(Context context, int index) {
      SharedPreferences prefs = getPreferences(context);
      String key = "language";
      int value = index;
      prefs.edit().putInt(key, value).apply();
   }

   public static void setUseSamsungGalaxy(Context context, boolean b) {
      SharedPreferences prefs = getPreferences(context);
      String key = "UseSumsungGalaxyFlag";
      boolean value = b;
      prefs.edit().putBoolean(key, value).apply();
   }

   public static void setRecentStickers(Context context, ArrayList<String> uris) {
      // A null list leaves the stored value unchanged, and a serialization IOException is only
      // logged.
      if (uris != null) {
         try {
            String jsonString = StringListJson.toJson(uris);
            SharedPreferences prefs = getPreferences(context);
            String key = "RecentStickerList";
            String value = jsonString;
            prefs.edit().putString(key, value).apply();
         } catch (IOException e) {
            e.printStackTrace();
         }

      }
   }

   public static boolean isFeatureDisabled(Context context) {
      // Always false; context is not read.
      boolean flag = false;
      return flag;
   }
}
