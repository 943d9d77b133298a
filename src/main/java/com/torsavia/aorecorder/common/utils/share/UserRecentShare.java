/*
 * Remembers the app and key last used for sharing, caching each in memory and persisting it
 * through SPUtils in the "ao_recorder_app" preferences file. Getters reload from storage whenever
 * the cached string is empty, and setters persist only non-empty values.
 */
package com.torsavia.aorecorder.common.utils.share;

import android.text.TextUtils;

import com.torsavia.aorecorder.common.utils.sp.SPUtils;

public class UserRecentShare {

    public static class InstanceHolder{
        private static final UserRecentShare instance=new UserRecentShare();
    }

    public static UserRecentShare getInstance(){
        return InstanceHolder.instance;
    }

    private String recentApp,recentKey;

    private UserRecentShare(){

    }

    public String getRecentApp() {
        // While the cache is empty, every call reads storage again, and "" is returned if nothing
        // was ever stored.
        if (TextUtils.isEmpty(recentApp)){
            recentApp= SPUtils.getString("ao_recorder_app","user_r_s_app","");
        }
        return recentApp;
    }

    public String getRecentKey() {
        if (TextUtils.isEmpty(recentKey)){
            recentKey=SPUtils.getString("ao_recorder_app","user_r_s_key","");
        }
        return recentKey;
    }

    public void setRecentApp(String recentApp) {
        this.recentApp = recentApp;
        // Setting null or "" clears the cache but leaves the stored value, so the next
        // getRecentApp call reloads the old one.
        if (!TextUtils.isEmpty(recentApp)){
            SPUtils.putString("ao_recorder_app","user_r_s_app",recentApp);
        }
    }

    public void setRecentKey(String recentKey) {
        this.recentKey = recentKey;
        // Same rule as setRecentApp: an empty value is cached but never written, so the previous
        // stored key comes back on the next read.
        if (!TextUtils.isEmpty(recentKey)){
            SPUtils.putString("ao_recorder_app","user_r_s_key",recentKey);
        }
    }

}
