package com.jalralin.instashot;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.jalralin.graphicproc.graphicsitems.GraphicItem;
import com.jalralin.graphicproc.graphicsitems.ItemView;

import java.util.List;

import unnamed.DialogUtils;
import unnamed.FragmentUtils;
import unnamed.IdRes;
import unnamed.ImageEditPresenter;
import unnamed.ImageEditView;
import unnamed.LayoutIds;

/**
 * The photo editor screen (the share entry for pictures, the pickers' photo target): the picture
 * with its items over it, the menu panels below it, and save. ImageEditPresenter loads
 * the pictures ("Key.File.Paths") and drives it.
 */
public class ImageEditActivity extends BaseMVPActivity<ImageEditView, ImageEditPresenter> implements ImageEditView {
    private static final int REQUEST_BRUSH = 0x1201;
    private static final int REQUEST_CROP = 0x1202;

    private View container;
    private ItemView itemView;
    private ProgressBar progressBar;
    private View saveButton;
    private View menuContainer;
    private int currentMenu = -1;
    private boolean exitDialogShowing;

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_image_edit;
    }

    @Override
    protected ImageEditPresenter createPresenter(ImageEditView view) {
        return new ImageEditPresenter(view);
    }

    @Override
    protected void initView() {
        container = findViewById(IdRes.image_edit_container);
        itemView = findViewById(IdRes.item_view);
        progressBar = findViewById(IdRes.image_edit_progress);
        saveButton = findViewById(IdRes.image_edit_save);
        menuContainer = findViewById(IdRes.FRAGMENT_CONTAINER);
        findViewById(IdRes.image_edit_close).setOnClickListener(v -> onBackPressed());
        saveButton.setOnClickListener(v -> {
            if (presenter != null) presenter.saveImage(this);
        });
        // The main menu, dimmed while an item is edited over it, comes back with the last panel's close.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (!hasOpenPanel()) setMenuEnabled(true);
        });
        // The canvas's events go to the presenter's handlers of the same names, but for two: the
        // selected item's delete corner (onDrawEnd) goes to onItemDeleted, as the video editor's
        // panels take it (ItemViewListener, VideoStickerFragment), and not a drag's end
        // (notifyItemDeleted), where its rule for a picture sticker (a mask item) would remove each
        // one moved; the text's flip handle (onItemTouched) goes to toggleItemFlag.
        itemView.addListener(new com.jalralin.graphicproc.graphicsitems.ItemListener() {
            @Override
            public void onItemClicked(View view, GraphicItem item) {
                presenter.onItemClicked(view, item);
            }

            @Override
            public void onDrawEnd(View view, GraphicItem item) {
                presenter.onItemDeleted(item);
            }

            @Override
            public void onItemAdded(View view, GraphicItem item) {
                presenter.onItemAdded(item);
            }

            @Override
            public void onItemSelected(GraphicItem item) {
                presenter.onItemSelected(item);
            }

            @Override
            public void onItemChanged(View view, GraphicItem oldItem, GraphicItem newItem) {
                presenter.onItemChanged(oldItem, newItem);
            }

            @Override
            public void onItemSwapped(View view, GraphicItem oldItem, GraphicItem newItem) {
                presenter.onItemSwapped(oldItem, newItem);
            }

            @Override
            public void onItemReplaced(View view, GraphicItem oldItem, GraphicItem newItem) {
                presenter.onItemReplaced(oldItem, newItem);
            }

            @Override
            public void onItemTouched(View view, GraphicItem item) {
                presenter.toggleItemFlag(item);
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (presenter != null) {
            Intent intent = getIntent();
            // After the first layout pass: the presenter sizes the canvas from the container.
            container.post(() -> presenter.onInitialize(intent, intent != null ? intent.getExtras() : null, savedInstanceState));
            // An item changed (each frame of a new sticker's pop-in, BaseMaterialFragment): the canvas is drawn again.
            viewModel.changeCount.observe(this, n -> itemView.postInvalidateOnAnimation());
        }
        unnamed.EventHub.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        unnamed.EventHub.getInstance().unregister(this);
        super.onDestroy();
        if (isFinishing()) {
            // The edit is dropped, so the next photo opened starts an edit of its own.
            unnamed.GraphicsManager.getInstance(this).removeAllItems();
        }
    }

    /** A menu entry of the photo editor's menu fragments (posted on the event bus): the presenter switches menus or tools. */
    @org.greenrobot.eventbus.Subscribe
    public void onEvent(unnamed.BundleHolder holder) {
        if (presenter != null && holder != null) {
            presenter.onMenuSwitched(holder);
        }
    }

    /** The canvas size the presenter laid the photos out in: the item view takes it, centred. */
    @org.greenrobot.eventbus.Subscribe
    public void onEvent(unnamed.RenderSizeEvent event) {
        if (itemView != null && event != null && event.width > 0 && event.height > 0) {
            android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(event.width, event.height);
            lp.gravity = android.view.Gravity.CENTER;
            itemView.setLayoutParams(lp);
        }
    }

    /**
     * The top open panel closes, past the back-stack entries of panels that closed themselves by a
     * plain remove (FragmentUtils.removeFragment); else the presenter asks whether to drop the edit
     * (Discard leaves).
     */
    @Override
    public void onBackPressed() {
        if (hasOpenPanel()) {
            androidx.fragment.app.FragmentManager manager = getSupportFragmentManager();
            int shown = manager.getFragments().size();
            while (manager.getBackStackEntryCount() > 0 && manager.getFragments().size() == shown) {
                manager.popBackStackImmediate();
            }
            return;
        }
        if (!exitDialogShowing && presenter != null) {
            exitDialogShowing = true;
            presenter.showExitDialog(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_CROP && resultCode == RESULT_OK && intent != null && presenter != null) {
            presenter.onCropResult(intent.getParcelableExtra("Key.Crop.Filter"));
        }
        if (requestCode == REQUEST_BRUSH) {
            // The brush hands back the photo list with the brushed copy in place.
            if (resultCode == RESULT_OK && intent != null && presenter != null) {
                presenter.onInitialize(intent, intent.getExtras(), null);
            }
            requestRender();
        }
    }

    // ImageEditView

    @Override
    public void requestRender() {
        if (itemView != null) itemView.postInvalidate();
        if (container != null) container.postInvalidate();
    }

    @Override
    public void updateView() {
        requestRender();
    }

    @Override
    public void updateSelection() {
        requestRender();
    }

    @Override
    public View getContainerView() {
        return container;
    }

    @Override
    public void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setInteractive(boolean interactive) {
        itemView.setEnabled(interactive);
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public void setMenu(int menu) {
        currentMenu = menu;
        refreshMenu();
    }

    /** The main menu under the panels: the item's editor that the presenter opens over it stays whole. */
    @Override
    public void setMenuEnabled(boolean enabled) {
        androidx.fragment.app.Fragment mainMenu = FragmentUtils.findFragment(this, unnamed.MainMenuFragment.class);
        View menu = mainMenu != null ? mainMenu.getView() : null;
        if (menu != null) {
            menu.setEnabled(enabled);
            menu.setAlpha(enabled ? 1f : 0.5f);
        }
    }

    @Override
    public void refreshMenu() {
        menuContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshSelectionMenu() {
        refreshMenu();
    }

    @Override
    public boolean isMenuShowing(Class menuFragment) {
        return FragmentUtils.hasFragment(this, menuFragment);
    }

    @Override
    public void showMenu(Class menuFragment, Bundle args, boolean addToBackStack) {
        if (isMenuShowing(menuFragment)) return;
        FragmentUtils.addFragment(this, menuFragment, 0, 0, IdRes.FRAGMENT_CONTAINER, args, addToBackStack, false);
    }

    @Override
    public boolean hasOpenPanel() {
        return getSupportFragmentManager().getBackStackEntryCount() > 0;
    }

    @Override
    public void dismissTextMenu() {
        if (hasOpenPanel()) getSupportFragmentManager().popBackStack();
    }

    /** The selected text's words, Flip, Delete and Done: the overlay menu. */
    @Override
    public void showTextEditor() {
        showMenu(unnamed.OverlayMenuFragment.class, null, true);
    }

    /** The sticker at index in the overlay menu, selected. */
    @Override
    public void openItemEditor(int index) {
        unnamed.GraphicsManager manager = unnamed.GraphicsManager.getInstance(this);
        manager.setCurrentItem(manager.getItem(index));
        showMenu(unnamed.OverlayMenuFragment.class, null, true);
    }

    @Override
    public void onEditFinished() {
        refreshMenu();
        requestRender();
    }

    @Override
    public void startCropActivity(Bundle args) {
        startActivityForResult(new Intent(this, ImageCropActivity.class).putExtras(args), REQUEST_CROP);
    }

    @Override
    public void startBrushActivity(Intent intent) {
        if (intent != null) {
            startActivityForResult(intent, REQUEST_BRUSH);
        }
    }

    /**
     * Saves through the photo grid's save (every save item of the project drawn at the photos' own
     * resolution, JPEG), then has the media store scan the file and opens the result page.
     */
    @Override
    public void startSaving(String path, List<String> sourcePaths, boolean hasDoodle, boolean hasMosaic) {
        if (path == null) {
            showErrorDialog(false, getString(unnamed.R.string.error_general), -1);
            return;
        }
        unnamed.PhotoGridManager manager = unnamed.PhotoGridManager.getInstance(getApplicationContext());
        manager.setSavedImagePath(path);
        manager.savePhotoGrid(new unnamed.PhotoGridManager.PhotoGridSaveInfo() {
            @Override
            public String getIgPhotoId() {
                return null;
            }

            @Override
            public String getFbPhotoId() {
                return null;
            }

            @Override
            public String getOutputPath() {
                return path;
            }

            @Override
            public String getSaveDirectory() {
                return new java.io.File(path).getParent();
            }
        }, new unnamed.PhotoGridManager.SaveResultCallback() {
            @Override
            public void onSaveStart() {
                setLoading(true);
                setSaveEnabled(false);
            }

            @Override
            public void onSaveFinished(int code, String savedPath) {
                setLoading(false);
                setSaveEnabled(true);
                if (code == 0) {
                    unnamed.MediaScanner.scanFile(getApplicationContext(), savedPath);
                    startActivity(new Intent(ImageEditActivity.this, ImageResultActivity.class)
                            .putExtra("Key.Save.File.Path", savedPath));
                } else {
                    showErrorDialog(false, getString(unnamed.R.string.error_general), code);
                }
            }
        });
    }

    @Override
    public void setSaveEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
        saveButton.setAlpha(enabled ? 1f : 0.5f);
    }

    @Override
    public void resetSaveState() {
        setSaveEnabled(true);
        setLoading(false);
    }

    @Override
    public void setResultPageMode(boolean resultPage) {
        saveButton.setVisibility(resultPage ? View.GONE : View.VISIBLE);
    }

    @Override
    public void clearResultState() {
        setResultPageMode(false);
    }

    @Override
    public void onCloudSaved() {
        setLoading(false);
    }

    @Override
    public void resetCloudState() {
        setLoading(false);
    }

    @Override
    public void setExitDialogShowing(boolean showing) {
        exitDialogShowing = showing;
    }

    @Override
    public void showErrorDialog(boolean finish, String message, int code) {
        DialogUtils.showErrorDialog(this, message, code, finish ? new com.jalralin.utils.AbstractClickWrapper() {
            @Override
            public void onRelease() {
                finish();
            }
        } : null);
    }

    // MvpView

    @Override
    public boolean isShowing(Class fragment) {
        return FragmentUtils.hasFragment(this, fragment);
    }

    @Override
    public void showDialog(Class fragment) {
        FragmentUtils.removeFragment(this, fragment);
    }

    @Override
    public void removeFragment(Class fragment) {
        FragmentUtils.removeFragment(this, fragment);
    }
}
