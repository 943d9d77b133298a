package unnamed;

import android.content.Context;
import android.view.View;

/**
 * The floating bubble that FloatingService shows: FloatingToolsView's logo, menus, screenshot
 * button and trash zone, driven through the calls the service makes.
 */
public class MainFloatView extends FloatingToolsView implements FloatController {
    private boolean dismissed;

    public interface Callback extends ToolsCallback {
    }

    public MainFloatView(Context context) {
        super(context);
    }

    public boolean isVisible() {
        return isLogoShown();
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public void show() {
        dismissed = false;
        showLogoView();
    }

    /**
     * Brings the floating screenshot button back when its preference is on.
     */
    public void restore() {
        if (LanguageUtils.getBoolean("OpenScreenShotView", false)) {
            showScreenshotView();
        }
    }

    /**
     * Takes the bubble (logo and menus) off the screen; the floating screenshot button stays.
     */
    public void close() {
        dismissed = true;
        hideAllViews();
    }

    /**
     * Takes the floating screenshot button off the screen, keeping its place; the bubble stays.
     */
    public void dismiss() {
        saveScreenshotState();
    }

    public boolean isPanelShowing() {
        return isScreenshotShown();
    }

    public void onRecordingState(RecordingStateEvent event) {
        if (event != null) {
            updateRecordState(event);
        }
    }

    public void onFileLength(FileLengthEvent event) {
        updateDuration(event);
    }

    /**
     * A shake either hides the bubble or shows it again.
     */
    public void onShakeState(boolean hide) {
        if (hide) {
            hideAllViews();
        } else {
            showLogoView();
        }
    }

    /**
     * prepare and refresh open the menu at once (ACTION_NORMAL_WITH_OPTION_OPEN).
     */
    public void prepare() {
        saveDragStartX();
    }

    public void refresh() {
        openMenu();
    }

    public void bringToFront() {
        reattachViews();
    }

    public void setDisplay(boolean visible) {
        if (logoView != null) {
            logoView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
