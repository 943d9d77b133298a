/*
 * Holds toolbar UI state as one observable value per setting: visibility of the title, subtitle,
 * back, menu and more items, the enabled state, the page selection, a close request, a button
 * click binding and a drag callback. Views observe the values through the getters. The setters
 * push new values with update and return this, so calls can be chained. Compound values are built
 * as new ClickableItem or PageSelection objects on every call, so observers get a fresh object
 * each time.
 */
package unnamed;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.jalralin.baseutils.widget.DragFrameLayout;

public class ToolbarViewModel extends ViewModel {

    private final LiveValue<Boolean> titleVisible = new LiveValue<>();
    private final LiveValue<Boolean> subtitleVisible = new LiveValue<>();
    private final LiveValue<Boolean> backVisible = new LiveValue<>();
    private final LiveValue<Boolean> menuVisible = new LiveValue<>();
    private final LiveValue<Boolean> moreVisible = new LiveValue<>();
    private final LiveValue<PageSelection>  pageSelection = new LiveValue<>();
    private final LiveValue<Boolean> closeRequested = new LiveValue<>();
    private final LiveValue<Boolean> enabled = new LiveValue<>();
    private final LiveValue<ClickableItem> buttonConfig = new LiveValue<>();
    private final LiveValue<DragFrameLayout.DragCallback> dragListener = new LiveValue<>();

    /**
     * This class only ever pushes true here, so the value works as a signal rather than as a state
     * to toggle.
     */
    public ToolbarViewModel requestClose() {
        closeRequested.update(true);
        return this;
    }

    public LiveValue<Boolean> getEnabled() {
        return enabled;
    }

    public LiveValue<ClickableItem> getButtonConfig() {
        return buttonConfig;
    }

    public LiveValue<DragFrameLayout.DragCallback> getDragListener() {
        return dragListener;
    }

    public LiveValue<Boolean> getMenuVisible() {
        return menuVisible;
    }

    public LiveValue<Boolean> getCloseRequested() {
        return closeRequested;
    }

    public LiveValue<Boolean> getTitleVisible() {
        return titleVisible;
    }

    public LiveValue<Boolean> getSubtitleVisible() {
        return subtitleVisible;
    }

    public LiveValue<Boolean> getBackVisible() {
        return backVisible;
    }

    public LiveValue<Boolean> getMoreVisible() {
        return moreVisible;
    }

    /**
     * Unlike the other getters this one is typed as LiveData, so callers outside the class change
     * it through setPageSelection.
     */
    public LiveData<PageSelection> getPageSelection() {
        return pageSelection;
    }

    public ToolbarViewModel setEnabled(boolean enabled) {
        this.enabled.update(enabled);
        return this;
    }

    /**
     * Pairs a button index with its click listener in one value, so observers receive both
     * together.
     */
    public ToolbarViewModel setButton(int index, View.OnClickListener listener) {
        ClickableItem clickableItem = new ClickableItem();
        clickableItem.index = index;
        clickableItem.listener = listener;
        buttonConfig.update(clickableItem);
        return this;
    }

    public ToolbarViewModel setDragListener(DragFrameLayout.DragCallback listener) {
        dragListener.update(listener);
        return this;
    }

    public ToolbarViewModel setMenuVisible(boolean visible) {
        menuVisible.update(visible);
        return this;
    }

    public ToolbarViewModel setTitleVisible(boolean visible) {
        titleVisible.update(visible);
        return this;
    }

    public ToolbarViewModel setSubtitleVisible(boolean visible) {
        subtitleVisible.update(visible);
        return this;
    }

    public ToolbarViewModel setBackVisible(boolean visible) {
        backVisible.update(visible);
        return this;
    }

    public ToolbarViewModel setMoreVisible(boolean visible) {
        moreVisible.update(visible);
        return this;
    }

    /**
     * The index and the selected flag travel together: (2, true) marks the page at index 2 as
     * selected.
     */
    public ToolbarViewModel setPageSelection(int index, boolean selected) {
        PageSelection selection = new PageSelection();
        selection.index = index;
        selection.selected = selected;
        pageSelection.update(selection);
        return this;
    }

}
