/*
 * Gives static access to SharedPreferences files. getPrefs opens each named file once in private
 * mode and caches it by name, and every getter and setter goes through it. The Default-named
 * helpers target "ao_recorder_def", and a few fixed keys have their own accessors. Writes use
 * apply(), which updates memory at once and writes to disk in the background.
 */
package com.torsavia.aorecorder.common.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.ArrayMap;

import com.torsavia.aorecorder.common.utils.Common;

import java.util.Map;

public class SPUtils {

    /**
     * Keyed by file name so that repeated calls reuse one SharedPreferences instance per file.
     */
    private static final Map<String,SharedPreferences> prefsCache=new ArrayMap<>();

    /**
     * Set by setAppContext, or filled from Common.getContext() by getPrefs when still null.
     */
    private static Context appContext;

    public static void setUseSamsungGalaxyFlag(boolean flag){
        // The key string here is also read by the matching getter below, so the two must change
        // together.
        getPrefs("ao_recorder_part1").edit().putBoolean("UseSumsungGalaxyFlag",flag).apply();
    }

    public static boolean hasDefaultKey(String key){
        // Checks only whether the key exists in the default file, so a stored false or 0 still
        // counts.
        return getPrefs("ao_recorder_def").contains(key);
    }

    public static boolean getBoolean(String fileName,String key,boolean defaultValue){
        return getPrefs(fileName).getBoolean(key,defaultValue);
    }

    public static boolean getDefaultBoolean(String key,boolean defaultValue){
        return getBoolean("ao_recorder_def",key,defaultValue);
    }

    public static boolean isHideRecordFloatView(){
        return getPrefs("ao_recorder_def").getBoolean("HideRecordFloatView",false);
    }

    public static int getDefaultInt(String key,int defValue){
        return getInt("ao_recorder_def",key,defValue);
    }

    public static int getInt(String fileName,String key,int defValue){
        return getPrefs(fileName).getInt(key,defValue);
    }

    public static int getLanguage(){
        // Returns -1 when no language has been stored.
        return getPrefs("ao_recorder_def").getInt("language",-1);
    }

    public static long getDefaultLong(String key,long defValue){
        return getLong("ao_recorder_def",key,defValue);
    }

    public static long getLong(String fileName,String key,long defValue){
        return getPrefs(fileName).getLong(key,defValue);
    }

    public static int getFps(){
        // Returns 0 when no Fps value has been stored; getQuality below follows the same rule.
        return getPrefs("ao_recorder_def").getInt("Fps",0);
    }

    public static int getQuality(){
        return getPrefs("ao_recorder_def").getInt("Quality",0);
    }

    public static SharedPreferences getPrefs(String fileName){
        // A file is opened only on its first request, and later calls return the cached instance.
        // The context is resolved only at that point, so setAppContext must run before the first
        // access to have any effect.
        if (prefsCache.get(fileName)==null){
            if (appContext==null){
                appContext=Common.getContext();
            }
            prefsCache.put(fileName,appContext.getSharedPreferences(fileName,Context.MODE_PRIVATE));
        }
        return prefsCache.get(fileName);
    }

    public static String getDefaultString(String key,String defValue){
        return getString("ao_recorder_def",key,defValue);
    }

    public static String getString(String fileName,String key,String defValue){
        return getPrefs(fileName).getString(key,defValue);
    }

    public static boolean isUseSamsungGalaxyFlag(){
        return getPrefs("ao_recorder_part1").getBoolean("UseSumsungGalaxyFlag",false);
    }

    public static void setAppContext(Context context){
        appContext=context;
    }

    public static void putBoolean(String fileName,String key,boolean value){
        getPrefs(fileName).edit().putBoolean(key,value).apply();
    }

    public static void putDefaultBoolean(String key,boolean value){
        putBoolean("ao_recorder_def",key,value);
    }

    public static void putDefaultInt(String key,int value){
        putInt("ao_recorder_def",key,value);
    }

    public static void putInt(String fileName,String key,int value){
        getPrefs(fileName).edit().putInt(key,value).apply();
    }

    public static void setRated(Context context,boolean flag){
        getPrefs("ao_recorder_def").edit().putBoolean("isRated",flag).apply();
    }

    public static void setLanguage(int language) {
        getPrefs("ao_recorder_def").edit().putInt("language", language).apply();
    }

    public static void putDefaultLong(String key,long value){
        putLong("ao_recorder_def",key,value);
    }

    public static void putLong(String fileName,String key,long value){
        getPrefs(fileName).edit().putLong(key,value).apply();
    }

    public static void putDefaultString(String key,String value){
        putString("ao_recorder_def",key,value);
    }

    public static void putString(String fileName,String key,String value){
        // apply() returns before the write reaches disk, and a null value removes the key, as with
        // SharedPreferences.Editor.putString.
        getPrefs(fileName).edit().putString(key,value).apply();
    }

}
