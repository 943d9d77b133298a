/*
 * Calls a presenter makes on a video sticker screen: showing or hiding the panel and the loading
 * state, choosing tabs and items, setting opacity and which controls are enabled, restoring saved
 * state and handing over its PresenterHost.
 */
package unnamed;

import android.os.Bundle;

public interface VideoStickerView extends MvpView {
    void setPanelVisible(boolean visible);
    void setTabPosition(int position);
    void showEmptyState();
    void showVideoAdjust(long time, int count);
    void setOpacity(float alpha);
    void updateControls(boolean positive, boolean negative, boolean cancel);
    void selectItem(int index);
    void refreshList();
    void finishEditing();
    void setInteractive(boolean locked);
    void hideLoading();
    void showTab(int tabPosition);
    void onStickerAdded();
    void setButtonsEnabled(boolean enabled, boolean opposite);
    void onBackPressed();
    void showLoading();
    void dismissPanel();
    void restoreState(Bundle savedState);
    PresenterHost getPresenterHost();
}
