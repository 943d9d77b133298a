/*
 * Base fragment for material lists: clicking a list position has the subclass build that
 * position's item. If the item has a non-empty path, it becomes a sticker sized to the canvas,
 * added to the shared graphics manager, selected and animated. Inside VideoEditActivity the
 * sticker starts at the player's current position and playback is paused. The activity-scoped view
 * model and the media helper are set in onViewCreated, and must exist before any click is handled.
 * Static lists hold page ids, types, titles and enabled flags, and the default lists are filled
 * once when the class loads.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.lifecycle.ViewModelProvider;

import com.jalralin.graphicproc.graphicsitems.StickerItem;
import com.jalralin.instashot.VideoEditActivity;

import java.util.ArrayList;

public abstract class BaseMaterialFragment<V extends MvpView, P extends BaseMvpPresenter<V>> extends
    BaseMvpFragment<V, P> implements AdapterView.OnItemClickListener {

    /**
     * These lists are static, so every instance of every subclass shares and changes the same
     * contents.
     */
    protected static final ArrayList<Integer> pageIds = new ArrayList<Integer>(10);
    protected static final ArrayList<Class<?>> pageTypes = new ArrayList<Class<?>>(10);
    protected static final ArrayList<String> pageTitles = new ArrayList<String>(10);
    protected static final ArrayList<Boolean> pageEnabled = new ArrayList<Boolean>(10);

    /**
     * Filled by the static block below when the class is initialized.
     */
    protected static final ArrayList<Integer> defaultPageIds = new ArrayList<Integer>();
    protected static final ArrayList<Class<?>> defaultPageTypes = new ArrayList<Class<?>>();
    protected static final ArrayList<String> defaultPageTitles = new ArrayList<String>();
    protected static final ArrayList<Boolean> defaultPageEnabled = new ArrayList<Boolean>();

    static {
        defaultPageIds.add(ResIds.materialPage);
        defaultPageIds.add(ResIds.aniStickerPage);
        defaultPageTypes.add(MaterialPageFragment.class);
        defaultPageTitles.add("Material");
        defaultPageTitles.add("AniSticker");
        defaultPageTitles.add("Twitter");
        defaultPageTitles.add("Hot");
        defaultPageEnabled.add(Boolean.FALSE);
        defaultPageEnabled.add(Boolean.FALSE);
        defaultPageEnabled.add(Boolean.FALSE);
        // This flag is read from preferences only once, at class initialization, so a later change
        // to the preference does not reach this list.
        defaultPageEnabled.add(AppPreferences.isFlagEnabled(AppContext.get(), "New_Feature_89"));
    }

  /** How long a newly added sticker lasts on the timeline (3 s). */
  private static final long DEFAULT_ITEM_DURATION_US = 3000000L;

  /**
   * Obtained from the host activity's provider, so fragments of the same activity share one
   * instance.
   */
  protected ActivityViewModel viewModel;
  protected MediaInfoHelper mediaInfoHelper;

  /**
   * Runs on each animation frame: it copies the animator's current value, which must be a Float,
   * into the sticker and notifies the view model so observers see the change.
   */
  private void applyAnimatedValue(StickerItem clip, ValueAnimator animator) {
    clip.setAnimatedValue((Float) animator.getAnimatedValue());
    viewModel.notifyChanged();
  }

  public boolean isVideoEditActivity() {
    return activity instanceof VideoEditActivity;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // 获取ViewModel
    viewModel = new ViewModelProvider(requireActivity()).get(ActivityViewModel.class);
    // Must be set before addClipFromUri runs, because that method reads the layout setting from
    // it.
    mediaInfoHelper = MediaInfoHelper.getInstance(context);
  }

  protected abstract MaterialItem createItemData(int paramInt);

  protected abstract String getItemTitle(int paramInt);

  protected boolean isItemSelectable() {
    return false;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    // The subclass builds the item for this position, and onItemChosen ignores a null result.
    onItemChosen(position, createItemData(position));
  }

  /**
   * Always returns the new sticker, but it is added, selected and animated only when the uri is
   * non-null and the image loads; otherwise the unattached item comes back.
   */
  protected StickerItem addClipFromUri(String itemTitle, Uri itemUri, double repeatSpeedFactor) {
    Uri uri = itemUri;
    StickerItem item = new StickerItem(this.context);
    item.setLayoutWidth(LayoutInfo.canvasRect.width());
    item.setLayoutHeight(LayoutInfo.canvasRect.height());
    item.setCanvasScale(mediaInfoHelper.getLayoutSetting());
    item.setSpeedFactor(repeatSpeedFactor);
    item.initialize();
    applyVideoBackground(item);
    if (uri != null && item.loadImage(uri)) {
      item.refresh();
      GraphicsManager.getInstance(this.context).addItem(item);
      GraphicsManager.getInstance(this.context).refreshItems();
      GraphicsManager.getInstance(this.context).selectItem(item);
      if (isVideoEditActivity()) {
        VideoPlaybackController.getInstance().pause();
      }
      item.setSelected(true);
      // Each frame goes through applyAnimatedValue, which updates the sticker and notifies the
      // view model.
      Utils.startAnimation((animator) -> {
          applyAnimatedValue(item, animator);
      });
      // A null title, "emoji" or "pick" is never recorded as a recent sticker.
      if (itemTitle != null && !"emoji".equals(itemTitle) && !"pick".equals(itemTitle)) {
        AppPreferences.addRecentSticker(this.context, uri);
      }
      return item;
    }
    return item;
  }

  /**
   * Skips null items and items without a path. The speed factor stays 1.0 unless the item is a
   * ScaledMaterialItem, in which case its own factor (for example 2.0) is passed to
   * setSpeedFactor.
   */
  protected void onItemChosen(int position, MaterialItem item) {
    if (item == null)
      return;
    if (TextUtils.isEmpty(item.getPath(this.context)))
      return;
    String itemTitle = getItemTitle(position);
    double speedFactor = 1.0d;
    if (item instanceof ScaledMaterialItem)
      speedFactor = ((ScaledMaterialItem) item).getSpeedFactor();
    addClipFromUri(itemTitle, item.getUri(this.context), speedFactor);
  }

  protected void applyVideoBackground(StickerItem item) {
    if (item == null)
      return;
    // Outside the video editor the item's timing is left unchanged.
    if (isVideoEditActivity())
    {
      // The item starts at the player's position, uncut, and lasts the default item length.
      item.setStartTime(VideoPlaybackController.getInstance().getCurrentPosition());
      item.setCutStart(0L);
      item.setDuration(DEFAULT_ITEM_DURATION_US);
    }
  }
}
