package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.List;

/**
 * The photo editor's screen (ImageEditActivity) as its presenters (ImageEditPresenter,
 * BaseImagePresenter) drive it: the preview, the menus and panels over it, the save and the
 * screens it opens. The photo panels (ImagePositionView) are ImageEditViews too: what a panel does not
 * show does nothing.
 */
public interface ImageEditView extends MvpView<ImageEditPresenter> {
    /** Redraws the preview. */
    void requestRender();

    default void updateView() {
    }

    default void updateSelection() {
    }

    /** The view the picture is laid out in. */
    default View getContainerView() {
        return null;
    }

    default void setLoading(boolean loading) {
    }

    /** Whether the preview takes touches. */
    default void setInteractive(boolean interactive) {
    }

    default boolean isLocked() {
        return false;
    }

    default boolean isFinishing() {
        return false;
    }

    /** The menu of the given kind (the presenter's current menu). */
    default void setMenu(int menu) {
    }

    default void setMenuEnabled(boolean enabled) {
    }

    default void refreshMenu() {
    }

    default void refreshSelectionMenu() {
    }

    default boolean isMenuShowing(Class menuFragment) {
        return false;
    }

    default void showMenu(Class menuFragment, Bundle args, boolean addToBackStack) {
    }

    default boolean hasOpenPanel() {
        return false;
    }

    default void dismissTextMenu() {
    }

    default void showTextEditor() {
    }

    /** Opens the editor of the item at the index (text, sticker). */
    default void openItemEditor(int index) {
    }

    default void onEditFinished() {
    }

    default void startCropActivity(Bundle args) {
    }

    default void startBrushActivity(Intent intent) {
    }

    /** Writes the photo: the output path, the source pictures, and whether it was drawn or pixelated on. */
    default void startSaving(String path, List<String> sourcePaths, boolean hasDoodle, boolean hasMosaic) {
    }

    default void setSaveEnabled(boolean enabled) {
    }

    default void resetSaveState() {
    }

    default void setResultPageMode(boolean resultPage) {
    }

    default void clearResultState() {
    }

    default void onCloudSaved() {
    }

    default void resetCloudState() {
    }

    default void setExitDialogShowing(boolean showing) {
    }

    default void showErrorDialog(boolean finish, String message, int code) {
    }
}
