package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.List;

/**
 * The photo editor's screen (ImageEditActivity) as its presenters (ImageEditPresenter,
 * BaseImagePresenter) drive it: the preview, the menus and panels over it, the save and the
 * screens it opens.
 */
public interface ImageEditView extends MvpView<ImageEditPresenter> {
    /** Redraws the preview. */
    void requestRender();

    void updateView();

    void updateSelection();

    /** The view the picture is laid out in. */
    View getContainerView();

    void setLoading(boolean loading);

    /** Whether the preview takes touches. */
    void setInteractive(boolean interactive);

    boolean isLocked();

    boolean isFinishing();

    /** The menu of the given kind (the presenter's current menu). */
    void setMenu(int menu);

    void setMenuEnabled(boolean enabled);

    void refreshMenu();

    void refreshSelectionMenu();

    boolean isMenuShowing(Class menuFragment);

    void showMenu(Class menuFragment, Bundle args, boolean addToBackStack);

    boolean hasOpenPanel();

    void dismissTextMenu();

    void showTextEditor();

    /** Opens the editor of the item at the index (text, sticker). */
    void openItemEditor(int index);

    void onEditFinished();

    void startCropActivity(Bundle args);

    void startBrushActivity(Intent intent);

    /** Writes the photo: the output path, the source pictures, and whether it was drawn or pixelated on. */
    void startSaving(String path, List<String> sourcePaths, boolean hasDoodle, boolean hasMosaic);

    void setSaveEnabled(boolean enabled);

    void resetSaveState();

    void setResultPageMode(boolean resultPage);

    void clearResultState();

    void onCloudSaved();

    void resetCloudState();

    void setExitDialogShowing(boolean showing);

    void showErrorDialog(boolean finish, String message, int code);
}
