/*
 * Records the window's display cutout and manages the activity's cutout layout mode on API level
 * 28. When the config flag is on, configureCutout checks whether a cutout value is already stored
 * and whether the activity is in multi-window mode. If no value is stored and the activity is not
 * in multi-window mode, it switches the window to cutout mode 1 and installs a
 * CutoutInsetsListener on the decor view. onApplyInsets stores the cutout's bounding rectangles as
 * one string in the preference store. It then switches the mode to 2 and lets the view apply the
 * insets normally.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.util.Locale;

@TargetApi(28)
public class DisplayCutoutHelper28 extends PlatformHelper {

    static final WindowInsets onApplyInsets(Activity activity, View view, WindowInsets windowInsets) {
        if (AdLogger.getInstance().getPreferenceStore().getDisplayCutout() == null) {
            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            String str = "";
            if (displayCutout != null) {
                PreferenceStore store = AdLogger.getInstance().getPreferenceStore();
                for (Rect rect : displayCutout.getBoundingRects()) {
                    // Each rectangle becomes left,top,right,bottom in US-locale digits, and
                    // rectangles are joined by a bar, so two rectangles give for example
                    // 0,0,100,80|900,0,1000,80.
                    String format = String.format(Locale.US, "%d,%d,%d,%d", rect.left, rect.top, rect.right, rect.bottom);
                    if (!TextUtils.isEmpty(str)) {
                        str = str.concat("|");
                    }
                    str = str.concat(String.valueOf(format));
                }
                store.setDisplayCutout(str);
            } else {
                // An empty string is stored when the insets carry no cutout.
                AdLogger.getInstance().getPreferenceStore().setDisplayCutout("");
            }
        }
        setCutoutMode(false, activity);
        return view.onApplyWindowInsets(windowInsets);
    }

    private static final void setCutoutMode(boolean z, Activity activity) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        int i = attributes.layoutInDisplayCutoutMode;
        int i2 = 1;
        if (true != z) {
            i2 = 2;
        }
        // Window attributes are written back only when the mode actually changes.
        if (i2 != i) {
            attributes.layoutInDisplayCutoutMode = i2;
            window.setAttributes(attributes);
        }
    }

    @Override
    public final int getMinVolume(AudioManager audioManager) {
        return audioManager.getStreamMinVolume(3);
    }

    @Override
    public final void configureCutout(Activity activity) {
        BooleanFlag booleanFlag = ConfigKeys.displayCutoutEnabled;
        Boolean bool = (Boolean) ConfigManager.getInstance().getValue(booleanFlag);
        if (!bool.booleanValue()) {
            return;
        }
        if (AdLogger.getInstance().getPreferenceStore().getDisplayCutout() == null && !activity.isInMultiWindowMode()) {
            setCutoutMode(true, activity);
            activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(new CutoutInsetsListener(this, activity));
        }
    }
}
