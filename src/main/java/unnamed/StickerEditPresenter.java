package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.jalralin.graphicproc.graphicsitems.GraphicItem;
import com.jalralin.instashot.VideoEditActivity;

/**
 * The sticker edit panel: keeps the sticker chosen by "Key.Selected.Item.Index" (else the
 * selected one) under edit, sets its opacity from the opacity tab, and on apply saves the draft,
 * records its edit for undo and closes towards the sticker picker or the timeline.
 */
public class StickerEditPresenter extends BaseMvpPresenter<IStickerEditView> {

    private final GraphicsManager itemManager = GraphicsManager.getInstance(context);
    private BorderItem currentItem;
    /** The sticker's animation and opacity as the panel opened, to tell whether apply changed them. */
    private final EffectContext openedEffect = new EffectContext();
    private float openedAlpha;

    public StickerEditPresenter(IStickerEditView view) {
        super(view);
    }

    @Override
    public String getTag() {
        return "StickerEditPresenter";
    }

    @Override
    public void processCreate(Intent intent, Bundle args, Bundle savedInstanceState) {
        super.processCreate(intent, args, savedInstanceState);
        int index = args != null ? args.getInt("Key.Selected.Item.Index", -1) : -1;
        GraphicItem item = index >= 0 && index < itemManager.getItemCount() ? itemManager.getItem(index) : null;
        if (!(item instanceof BorderItem)) {
            item = itemManager.getSelectedItem();
        }
        currentItem = item instanceof BorderItem ? (BorderItem) item : null;
        if (currentItem != null) {
            openedEffect.copyFrom(currentItem.getEffectContext());
            openedAlpha = currentItem.getAlpha();
            itemManager.selectItem(currentItem);
            itemManager.applySelection();
        }
        view.initViewPager();
    }

    public int getSelectedItemIndex() {
        return itemManager.indexOf(currentItem);
    }

    /** The edited sticker's opacity, 0 (clear) to 1 (solid). */
    public float getStickerOpacity() {
        return currentItem != null ? currentItem.getAlpha() : 1.0f;
    }

    /** Sets the edited sticker's opacity from the opacity tab's bar (0 to 100). */
    public void updateSticker(int opacity) {
        if (currentItem == null) {
            return;
        }
        currentItem.setAlpha(Math.max(0, Math.min(100, opacity)) / 100.0f);
        view.requestRender();
    }

    /** The hint layer over the preview shows only while a sticker is under edit. */
    public boolean isOverlayEnabled() {
        return currentItem != null;
    }

    public void handleItemChanged(GraphicItem item) {
        if (item != null && item == currentItem) {
            itemManager.refreshItem(item);
        }
        view.requestRender();
    }

    public void handleItemSelected(GraphicItem item) {
        keepSelection(item);
    }

    public void handleItemDoubleTapped(GraphicItem item) {
        keepSelection(item);
    }

    public void handleItemClicked(GraphicItem item) {
        keepSelection(item);
    }

    /** The panel edits one sticker: another item touched leaves it selected. */
    private void keepSelection(GraphicItem item) {
        if (currentItem != null && item != currentItem) {
            itemManager.selectItem(currentItem);
        }
        view.requestRender();
    }

    public void apply() {
        if (view.getActivity() instanceof VideoEditActivity) {
            WorkspaceSaver.getInstance().saveDraft(context);
        }
        view.removeFragment(StickerEditFragment.class);
        // Closed at once, so that the animation page puts the sticker back in its place in time
        // (its preview moves it to 0) before the edit is recorded for undo.
        view.getActivity().getSupportFragmentManager().executePendingTransactions();
        EffectContext effect = currentItem != null ? currentItem.getEffectContext() : openedEffect;
        if (currentItem != null && (currentItem.getAlpha() != openedAlpha
                || effect.inAnimationType != openedEffect.inAnimationType || effect.outAnimationType != openedEffect.outAnimationType
                || effect.loopAnimationType != openedEffect.loopAnimationType || effect.animationDuration != openedEffect.animationDuration
                || effect.loopInterval != openedEffect.loopInterval)) {
            BackForwardManager.getInstance().performAction(EventType.EDIT_STICKER);
        }
        Bundle args = view.getArguments();
        if (args != null && args.getBoolean("Key.Is.From.StickerFragment", false)) {
            view.showVideoAnimationFragment();
        } else {
            view.showEditFragment(false);
        }
    }
}
