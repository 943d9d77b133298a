/*
 * Builds a ScreenCaptureInfo from the global AppContext and posts it on the shared EventHub, so
 * subscribers receive it whenever initializeApp is called.
 */
package com.jalralin.instashot;

import androidx.annotation.Keep;

import unnamed.EventHub;
import unnamed.ScreenCaptureInfo;
import unnamed.AppContext;

@Keep
public class AppInitProvider {

    private final String TAG = "AppInitProvider";

    public static void initializeApp() {
        ScreenCaptureInfo screenCaptureInfo = new ScreenCaptureInfo(AppContext.getContext());
        // Publish the screen capture info to subscribers
        EventHub.getInstance().post(screenCaptureInfo);

        new StringBuilder().append("AppInitProvider initializeApp contexr : ").append(AppContext.getContext());
        new StringBuilder().append("AppInitProvider initializeApp getScreenCapturePath = ").append(screenCaptureInfo.getScreenCapturePath());
    }
}
