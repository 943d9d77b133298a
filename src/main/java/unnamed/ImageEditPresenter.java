/*
 * Runs a photo editing screen: on start it takes image paths from saved state, the intent or the
 * workspace, sizes the canvas from them with calcCropRect, and hands them to PhotoGridManager, or,
 * when none apply, turns the intent's paths into files on an io thread first. Menu taps lead to
 * crop, brush, rotate or the tool menu, and crop and brush pack the selected photo's combined crop
 * and transform matrix for another screen. Listeners set up in the constructor refit the canvas
 * when the container resizes and refresh it on item updates, until onDestroy removes them. Saving
 * checks the storage environment and either starts the save or shows an error dialog chosen by the
 * returned code.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.graphicproc.filter.ISCropFilter;
import com.jalralin.graphicproc.graphicsitems.GraphicItem;
import com.jalralin.graphicproc.graphicsitems.ItemUtils;
import com.jalralin.instashot.BaseActivity;
import com.jalralin.instashot.ImageBrushActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

public class ImageEditPresenter extends BaseImagePresenter<ImageEditView> implements PhotoGridManager.PhotoGridListener {
  private PhotoCanvasHolder coverHelper;
  /**
   * Built with onPreviewSizeChanged as its callback, so preview size changes are posted again as
   * RenderSizeEvent.
   */
  private PlayerFactory renderHelper;
  /**
   * This and hasMosaic are OR-ed with intent extras in onInitialize, so once true they stay true,
   * and both are passed to startSaving.
   */
  private boolean hasDoodle;
  private boolean hasMosaic;
  /**
   * Kept so onDestroy can dispose the cloud path load if it is still running.
   */
  private Disposable cloudLoadDisposable;

  @Override
  public String getTag() {
    return "ImageEditPresenter";
  }

  /**
   * Held in a field because removeSizeListener in onDestroy needs the same instance; a new method
   * reference would be a different object.
   */
  private PlayerView.SizeListener sizeChangeListener = this::onSizeChanged;
  /**
   * Runs the base callback first, then refreshView, on every item update.
   */
  private ItemSelectionCallback itemChangeListener = new ItemSelectionCallback() {
    @Override
    public void onItemUpdated(TimelineItem item) {
      super.onItemUpdated(item);
      refreshView();
    }
  };

  /**
   * Both listeners stay attached until onDestroy, which also runs from finishEditing.
   */
  public ImageEditPresenter(ImageEditView view) {
    super(view);
    coverHelper = PhotoCanvasHolder.create(context);
    renderHelper = PlayerFactory.create(context, this::onPreviewSizeChanged);
    containerManager.addSizeListener(view.getContainerView(), sizeChangeListener);
    itemManager.addListener(itemChangeListener);
  }

  @Override
  public void onInitialize(Intent intent, Bundle extras, Bundle savedInstanceState) {
    super.onInitialize(intent, extras, savedInstanceState);
    ArrayList<String> paths = loadImagePaths(intent, savedInstanceState);
    boolean isFromCollage = intent.getBooleanExtra("Key.Entry.Collage", false);
    boolean isFromRestoreAction = intent.getBooleanExtra("Key.From.Restore.Action", false);
    boolean isFromResultActivity = intent.getBooleanExtra("Key.From.Result.Page", false);
    FileLogger.debug(getTag(), "isCollage=" + isFromCollage
        + ", isFromResultActivity=" + isFromResultActivity
        + ", isFromRestoreAction=" + isFromRestoreAction);
    // The main menu is shown only if it is not already showing.
    if (!view.isMenuShowing(MainMenuFragment.class)) {
      view.showMenu(MainMenuFragment.class, null, false);
    }
    if (isFromResultActivity) {
      view.setResultPageMode(true);
    }
    // Any of these four cases loads the filtered paths. Otherwise the raw, unfiltered intent extra
    // goes to loadCloudImages, for example when every intent path fails the file check and no flag
    // or saved state is present.
    if (isFromCollage || isFromRestoreAction || (paths != null && paths.size() > 0) || savedInstanceState != null) {
      hasDoodle |= intent.getBooleanExtra("hasDoodle", false);
      hasMosaic |= intent.getBooleanExtra("hasMosaic", false);
      applyImagePaths(paths, isFromRestoreAction, savedInstanceState);
    } else {
      loadCloudImages(intent.getStringArrayListExtra("Key.File.Paths"));
    }
  }

  @Override
  public void onRestoreState(Bundle savedInstanceState) {
    super.onRestoreState(savedInstanceState);
  }

  @Override
  public void onActivityFinish() {
    super.onActivityFinish();
    // Cleanup runs only when the view reports it is finishing. A selected text item still open in
    // the tool menu with no custom text is removed, so it is not kept.
    if (view.isFinishing()) {
      FileLogger.debug(getTag(), "Activity Finishing:release= is finish");
      itemManager.setShowEdit(false);
      TextItem textItem = itemManager.getSelectedTextItem();
      if (textItem != null
          && view.isMenuShowing(ToolMenuFragment.class)
          && !ItemUtils.hasCustomText(context, textItem)) {
        itemManager.removeItem(textItem);
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    containerManager.removeSizeListener(sizeChangeListener);
    itemManager.removeListener(itemChangeListener);
    if (cloudLoadDisposable != null && !cloudLoadDisposable.isDisposed()) {
      cloudLoadDisposable.dispose();
    }
  }

  @Override
  public void onLoadStart() {
    view.setLoading(true);
    view.setInteractive(false);
  }

  @Override
  public void onLayoutReady() {
    // Position mode 7 is applied to the selected item unless already set
    if (!AppPreferences.isPositionModeSet(context) && AppPreferences.getImagePositionModeDefault(context) == 7) {
      ImageItem imageItem = settings.getSelectedItem();
      if (imageItem != null) {
        imageItem.setPositionMode(7);
      }
    }
  }

  /**
   * Returns true only when settings reports a rotation, after clearing the selection, hiding the
   * edit handles and refreshing the menu and view. onMenuSwitched treats true as handled and
   * ignores the tap.
   */
  public boolean undoLastOperation() {
    if (settings.isRotated()) {
      itemManager.clearSelection();
      itemManager.setShowEdit(false);
      view.refreshMenu();
      view.updateView();
      return true;
    } else {
      return false;
    }
  }

  /**
   * Refits the canvas to the crop ratio, then undoes the loading and non-interactive state set by
   * onLoadStart.
   */
  public void onRefreshView() {
    resetCropRatio();
    refreshView();
    view.setLoading(false);
    view.setInteractive(true);
    view.setMenu(getCurrentMenu());
    view.updateView();
  }

  public void onMenuSwitched(BundleHolder holder) {
    if (view.isLocked()) {
      return;
    }
    if (undoLastOperation()) {
      return;
    }
    // A null holder or a repeated tap (ClickUtils.isFastClick) becomes -1, which matches no case and ends at
    // the null-tag log.
    int menuId = holder != null && !ClickUtils.isFastClick()
        ? holder.getMenuId() : -1;
    Class<ToolMenuFragment> tag = null;
    // Only 6 sets a menu tag, and 161 (brush) returns at once. 9 and 14 run their action and then
    // go on: for 9, processCropImage runs, the menu refreshes if a panel is open, the selection is
    // cleared if settings is now rotated, and the method ends at the null-tag log without
    // showMenu.
    switch (menuId) {
      case 6:
        tag = ToolMenuFragment.class;
        break;
      case 161:
        ErrorLogger.logEvent("PhotoEditFunction", "Brush");
        processBrushImage();
        return;
      case 9:
        ErrorLogger.logEvent("PhotoEditFunction", "Crop");
        processCropImage();
        break;
      case 14:
        ErrorLogger.logEvent("PhotoEditFunction", "Rotate");
        rotateImage();
        break;
    }
    if (view.hasOpenPanel()) {
      view.refreshMenu();
    }
    ContainerItem config = settings;
    // Checked again here because the action above may have run, after undoLastOperation found no
    // rotation.
    if (config != null && config.isRotated()) {
      itemManager.setShowEdit(false);
      itemManager.clearSelection();
    }
    if (tag == null) {
      FileLogger.debug(getTag(), "switchMenu failed: tag == null");
      return;
    }
    view.showMenu(tag, null, true);
    view.updateView();
  }

  /**
   * Code 0 means the storage check passed: pending container state is flushed, the stored save
   * result is set to -1, and the layout mode is stored as the position mode before saving starts.
   * Any other code goes to showSaveError.
   */
  public void saveImage(BaseActivity activity) {
    FileLogger.log("TesterLog-Save", "点击保存图片按钮");
    Analytics.logEvent("ImageEdit:Save");
    AppPreferences.setIsClickSave(context, true);
    String path = StorageRoots.getSavePath(activity, false);
    int code = PhotoGridManager.checkSaveEnvironment(StorageRoots.getStorageRoot(context));
    if (code == 0) {
      containerManager.flush();
      AppPreferences.setPhotoSaveResult(context, -1);
      AppPreferences.setImagePositionMode(context, settings.getLayoutMode());
      view.startSaving(path, settings.getPathList(), hasDoodle, hasMosaic);
    } else {
      showSaveError(code);
    }
  }

  public void onItemSwapped(GraphicItem oldItem, GraphicItem newItem) {
  }

  /**
   * Flips only a BorderItem that sits inside itemManager's list, and does nothing while the
   * overlay menu is open. An index outside 0 to size-1 is only logged.
   */
  public void toggleItemFlag(GraphicItem item) {
    if (view.isMenuShowing(OverlayMenuFragment.class)) {
      return;
    }
    if (!(item instanceof BorderItem)) {
      FileLogger.debug(getTag(), "Not a borderItem instance");
      return;
    }
    int index = itemManager.indexOf(item);
    int totalItemSize = itemManager.getItems().size();
    if (index >= 0 && index < totalItemSize) {
      FileLogger.debug(getTag(), "reeditSticker, index=" + index + ", totalItemSize=" + totalItemSize);
      item.setHFlip(!item.isHFlip());
      view.updateView();
    } else {
      FileLogger.debug(getTag(), "reeditSticker exception, index=" + index + ", totalItemSize=" + totalItemSize);
    }
  }

  /**
   * Discard goes through finishEditing with isFinishing false, and Cancel only closes the dialog.
   * Any dismissal clears the view's exit-dialog flag.
   */
  public void showExitDialog(AppCompatActivity activity) {
    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.dialog_theme));
    builder.setMessage(R.string.exit_dialog_message)
        .setPositiveButton(R.string.discard, (dialog, which) -> onDiscardConfirmed(activity, dialog, which))
        .setNegativeButton(R.string.cancel, null)
        .setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            view.setExitDialogShowing(false);
          }
        }).show();
  }

  @Override
  public void onStickerLoaded(boolean success) {
    view.setLoading(false);
    if (success) {
      resetCropRatio();
      refreshView();
      view.setInteractive(true);
      view.setMenu(getCurrentMenu());
      view.onEditFinished();
    }
    view.updateView();
  }

  /**
   * The parameter hides the field, so the presenter's view must be reached as this.view here.
   */
  public void onItemClicked(View view, GraphicItem item) {
    if (item != null) {
      itemManager.clearSelection();
    }
    // Effect items also disable the menu; isEffectItem is given the item even when it is null.
    if (ItemUtils.isEffectItem(item)) {
      this.view.setMenuEnabled(false);
      this.view.refreshMenu();
    }
  }

  public void onItemDeleted(GraphicItem item) {
    // A text item opens the text editor. A mask item is removed from the manager and the selection
    // cleared.
    if (ItemUtils.isTextItem(item)) {
      view.showTextEditor();
    }
    if (ItemUtils.isMaskItem(item)) {
      itemManager.removeItem(item);
      itemManager.clearSelection();
    }
    view.updateView();
  }

  public void onItemAdded(GraphicItem item) {
    // The menu is disabled once settings holds more than one item, and the long-press swap guide
    // is switched off in preferences for good.
    if (settings.getItemCount() > 1) {
      view.setMenuEnabled(false);
    }
    AppPreferences.setShowLongPressSwapGuide(context, false);
    view.refreshSelectionMenu();
  }

  public void onItemSelected(GraphicItem item) {
    if (ItemUtils.isTextItem(item)) {
      view.dismissTextMenu();
    }
    // reeditSticker acts only on BorderItem instances, so other layer or mask items just log.
    if (ItemUtils.isLayerItem(item) || ItemUtils.isMaskItem(item)) {
      reeditSticker(item);
    }
  }

  public void onItemChanged(GraphicItem oldItem, GraphicItem newItem) {
    if (ItemUtils.isTextItem(newItem)) {
      view.dismissTextMenu();
    }
    // An effect change refreshes the selected image's transform, while an image item refreshes its
    // own, which needs it to be a ControlledGraphicItem.
    if (ItemUtils.isEffectItem(newItem)) {
      ImageItem imageItem = settings.getSelectedItem();
      if (imageItem != null) {
        imageItem.refreshTransform();
      }
    }
    if (ItemUtils.isImageItem(newItem)) {
      ((ControlledGraphicItem) newItem).refreshTransform();
    }
    if (ItemUtils.isLayerItem(newItem) || ItemUtils.isMaskItem(newItem)) {
      view.setMenuEnabled(false);
      view.refreshMenu();
      reeditSticker(newItem);
    }
    view.updateView();
  }

  public void onItemReplaced(GraphicItem oldItem, GraphicItem newItem) {
    view.updateSelection();
  }

  /**
   * Both items are cast, so anything that is not a ControlledGraphicItem throws
   * ClassCastException.
   */
  public int[] getItemMatrixValues(GraphicItem oldItem, GraphicItem newItem) {
    return settings.computeItemMatrix(((ControlledGraphicItem) oldItem), ((ControlledGraphicItem) newItem));
  }

  public int getSelectedIndex(Intent intent) {
    // Gives 0 both for a null intent and for a missing extra.
    return intent != null ? intent.getIntExtra("sBAyCS", 0) : 0;
  }

  /**
   * Needs a selected item: getImagePath is called on it with no null check. The request captures
   * the index and old path before loading and is posted only on success.
   */
  public void saveCloudImage(Uri uri) {
    CloudLoadRequest request = new CloudLoadRequest();
    request.index = settings.getSelectedIndex();
    request.path = settings.getSelectedItem().getImagePath();
    request.uriPath = PathUtils.getUriPath(uri);
    CloudImageLoader.create(context, new CloudImageLoader.Callback() {
      @Override
      public void onStart() {
      }

      @Override
      public void onError() {
        ToastUtils.showToast(context, context.getResources().getString(R.string.cloud_load_failed), Toast.LENGTH_SHORT);
      }

      @Override
      public void onResult(boolean isSuccess) {
        if (isSuccess) {
          itemManager.clearSelection();
          view.onCloudSaved();
          view.updateView();
          EventHub.getInstance().post(request);
        }
      }
    }).load(settings.getSelectedItem(), PathUtils.getUriPath(uri));
  }

  public void finishEditing(AppCompatActivity activity, boolean isFinishing) {
    // Order matters: save UI is reset and grid tasks cancelled before the activity finishes. The
    // stored image ratio goes back to 1.0, the default calcCropRect starts from, and onDestroy
    // then detaches the listeners and disposes the cloud load.
    this.isFinishing = isFinishing;
    view.resetSaveState();
    view.setSaveEnabled(false);
    PhotoGridManager.getInstance(context).cancelTasks();
    view.clearResultState();
    activity.finish();
    AppPreferences.setImageRatio(context, 1.0F);
    onDestroy();
  }

  public void processCropImage() {
    Analytics.logEvent("ImageEdit:Crop");
    ControlledGraphicItem item = settings.getSelectedItem();
    if (!ItemUtils.isImageItem(item)) {
      FileLogger.debug(getTag(), "processCropImage failed: imageItem invalid");
      return;
    }
    if (item.getImagePath() == null) {
      FileLogger.debug(getTag(), "processCropImage failed: path == null");
      return;
    }
    // The index is read before selection is cleared, while it still names the item being cropped.
    int index = settings.getSelectedIndex();
    settings.setSwapMode(false);
    itemManager.setShowEdit(false);
    itemManager.clearSelection();
    // The crop filter's matrix comes first, then the item transform is post-concatenated.
    // getValues writes the 3x3 result row by row into the nine floats.
    Matrix matrix = new Matrix(item.getCropFilter().getMatrix());
    matrix.postConcat(item.getTransformMatrix());
    float[] transformMatrix = new float[9];
    matrix.getValues(transformMatrix);
    Uri uri = PathUtils.getFileUri(context, item.getImagePath());
    BundleBuilder builder = BundleBuilder.create()
        .putString("filePath", uri.toString())
        .putInt("Key.Selected.Item.Index", index)
        .putStringArrayList("Key.File.Paths", new ArrayList<>(settings.getPathList()))
        .putFloatArray("matrixValues", transformMatrix)
        .putBoolean("isHorizontalImage", item.isHorizontal())
        .put("gpuFilter", item.getGpuFilter());
    if (item.getCropFilter() != null) {
      try {
        // The rotation goes onto a clone, so the item's own filter object is not what gets sent.
        ISCropFilter cropFilter = (ISCropFilter) item.getCropFilter().clone();
        builder.put("Key.Crop.Filter", cropFilter.withRotation(item.getDegree()));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    Bundle bundle = builder.build();
    view.startCropActivity(bundle);
  }

  /** The crop screen's result: the selected photo takes the crop, is decoded again and the canvas laid out for it. */
  public void onCropResult(ISCropFilter cropFilter) {
    ControlledGraphicItem item = settings.getSelectedItem();
    if (item == null || cropFilter == null) {
      return;
    }
    item.setCropFilter(cropFilter);
    // The completion callback ignores its argument and lays the canvas out for the path list using
    // the new filter.
    reloadItemImageAsync(item, loading -> view.setLoading(loading),
        ok -> applyCropRect(calcCropRect(settings.getPathList(), cropFilter)));
  }

  /**
   * Follows the same steps as processCropImage, but builds an Intent for the brush screen. The
   * cloned filter also gets the combined matrix applied before the rotation.
   */
  public void processBrushImage() {
    ControlledGraphicItem item = settings.getSelectedItem();
    if (!ItemUtils.isImageItem(item)) {
      FileLogger.debug(getTag(), "processCropImage failed: imageItem invalid");
      return;
    }
    if (item.getImagePath() == null) {
      FileLogger.debug(getTag(), "processCropImage failed: path == null");
      return;
    }
    int index = settings.getSelectedIndex();
    settings.setSwapMode(false);
    itemManager.setShowEdit(false);
    itemManager.clearSelection();
    Matrix matrix = new Matrix(item.getCropFilter().getMatrix());
    matrix.postConcat(item.getTransformMatrix());
    float[] matrixValues = new float[9];
    matrix.getValues(matrixValues);
    Uri uri = PathUtils.getFileUri(context, item.getImagePath());
    Intent intent = new Intent(context, ImageBrushActivity.class);
    intent.putExtra("filePath", uri.toString());
    intent.putExtra("Key.Selected.Item.Index", index);
    intent.putStringArrayListExtra("Key.File.Paths", new ArrayList<>(settings.getPathList()));
    intent.putExtra("matrixValues", matrixValues);
    intent.putExtra("isHorizontalImage", item.isHorizontal());
    intent.putExtra("gpuFilter", item.getGpuFilter());
    if (item.getCropFilter() != null) {
      try {
        ISCropFilter cropFilter = (ISCropFilter) item.getCropFilter().clone();
        cropFilter.applyMatrix(matrix);
        intent.putExtra("Key.Crop.Filter", cropFilter.withRotation(item.getDegree()));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    view.startBrushActivity(intent);
  }

  /**
   * Writes a shared static rect. A zero or negative size, such as 0 by 1080, leaves the old rect
   * in place and is logged and sent to Crashlytics rather than thrown.
   */
  public void setRenderSize(int width, int height) {
    if (width > 0 && height > 0) {
      EditorScreenState.renderRect.set(0, 0, width, height);
    } else {
      InvalidSizeException error = new InvalidSizeException("Render size illegal, width=" + width + ", height=" + height);
      FileLogger.debug(getTag(), error.getMessage());
      FirebaseCrashlytics.getInstance().recordException(error);
    }
  }

  // True when the fitted render size no longer matches the stored render size
  private boolean hasCropChanged() {
    if (settings == null) {
      return false;
    }
    getCropRatio();
    // The float cast avoids integer division. For example, a stored layout of 1080 by 1350 gives
    // 0.8, and if the container fits that as 1000 by 1250 the sizes differ and this returns true.
    float currentRatio = (float) settings.getLayoutWidth() / settings.getLayoutHeight();
    CellSize originSize = new CellSize(settings.getLayoutWidth(), settings.getLayoutHeight());
    Rect transform = containerManager.getCanvasRect(currentRatio);
    CellSize currentSize = new CellSize(transform.width(), transform.height());
    // The positive-size check stops an empty canvas rect from being reported as a change.
    return !currentSize.equals(originSize)
        && currentSize.getHeight() > 0 && currentSize.getWidth() > 0;
  }

  /**
   * While either menu is open, onSizeChanged leaves the canvas alone.
   */
  private boolean isSpecialMenuShowing() {
    return view.isMenuShowing(ToolMenuFragment.class)
        || view.isMenuShowing(OverlayMenuFragment.class);
  }

  private Rect calcCropRect(List<String> paths, ISCropFilter cropFilter) {
    // Starts from the stored image ratio, and only a single path with default position mode 7
    // replaces it. The three branches cover: no filter and no image item, which uses the file's
    // ratio; a filter on an image item, which uses the crop ratio; and an image item without a
    // filter, which uses the item's own size.
    float ratio = AppPreferences.getImageRatio(context);
    if (paths != null && paths.size() == 1
        && AppPreferences.getImagePositionModeDefault(context) == 7) {
      String path = PathUtils.getPathFromString(paths.get(0));
      CellSize size = BitmapUtils.getImageSize(context, path);
      ControlledGraphicItem imageItem = settings.getSelectedItem();
      FileLogger.debug(getTag(), "imageItem=" + imageItem + ", path=" + path
          + ", filter=" + cropFilter + ", size=" + size);
      if (cropFilter == null && !ItemUtils.isImageItem(imageItem)) {
        ratio = BitmapUtils.getAspectRatio(size);
        FileLogger.debug(getTag(), "获取原始图片的宽高比\n" +
            "case-从首页选了一张图做原图模式, ratio=" + ratio);
      } else if (cropFilter != null && ItemUtils.isImageItem(imageItem)) {
        ratio = cropFilter.getRatio();
        FileLogger.debug(getTag(), "对原图Crop，比例就是Crop之后的宽高比\n" +
            "case-从编辑到Crop界面，打钩或者打叉回到编辑页做一些处理, ratio=" + ratio);
      } else if (cropFilter == null && ItemUtils.isImageItem(imageItem)) {
        float imageRatio = (float) imageItem.getWidth() / imageItem.getHeight();
        // Only 0 by 0 gives NaN and falls back to the file ratio; a width over a zero height gives
        // Infinity, which is kept.
        ratio = Float.isNaN(imageRatio) ? BitmapUtils.getAspectRatio(size) : imageRatio;
        FileLogger.debug(getTag(), "获取Item本身的宽高比\n" +
            "case-从结果页返回编辑页, ratio=" + ratio);
      }
      // Only for 90 or 270 degrees and no filter: a 4000 by 3000 item turned 90 degrees has its
      // ratio of 1.333 inverted to 0.75. A crop filter's ratio is used as it stands.
      if (ItemUtils.isImageItem(imageItem) && imageItem.getDegree() % 180 != 0
          && cropFilter == null) {
        ratio = 1 / ratio;
        FileLogger.debug(getTag(), "1.0F / ratio = " + ratio);
      }
    }
    Rect rect = containerManager.getCanvasRect(ratio);
    // Each call posts the new size, including the one made during setup.
    eventBus.post(new RenderSizeEvent(rect.width(), rect.height()));
    return rect;
  }

  /**
   * Serves as the completion handler of the cloud path load.
   */
  private static void doNothing() {
  }

  /**
   * Opens the item editor at the item's index only when neither the overlay nor the tool menu is
   * open and the item is a BorderItem in itemManager's list.
   */
  private void reeditSticker(GraphicItem item) {
    if (view.isMenuShowing(OverlayMenuFragment.class)) {
      return;
    }
    if (view.isMenuShowing(ToolMenuFragment.class)) {
      return;
    }
    if (!(item instanceof BorderItem)) {
      FileLogger.debug(getTag(), "Not a borderItem instance");
      return;
    }
    int index = itemManager.indexOf(item);
    int totalItemSize = itemManager.getItems().size();
    if (index >= 0 && index < totalItemSize) {
      FileLogger.debug(getTag(), "reeditSticker, index=" + index + ", totalItemSize=" + totalItemSize);
      view.openItemEditor(index);
    } else {
      FileLogger.debug(getTag(), "reeditSticker exception, index=" + index + ", totalItemSize=" + totalItemSize);
    }
  }

  @Override
  public void onPathsChecked(List<String> paths) {
  }

  private ArrayList<String> loadImagePaths(Intent intent, Bundle savedInstanceState) {
    ArrayList<String> paths;
    // After recreation the workspace paths are filtered and returned right away, or null when
    // settings is missing, so the final log does not run.
    if (savedInstanceState != null) {
      if (settings != null) {
        ArrayList<String> savedPaths = new ArrayList<>(settings.getPathList());
        paths = PathUtils.filterValidImagePaths(context, savedPaths);
      } else {
        paths = null;
      }
      return paths;
    } else {
      paths = intent.getStringArrayListExtra("Key.File.Paths");
      FileLogger.debug(getTag(), "from Intent get file paths:" + paths);
      // An empty intent list falls back to the workspace paths only for a restore action; either
      // way the list is filtered.
      if ((paths == null || paths.size() <= 0)
          && settings != null && intent.getBooleanExtra("Key.From.Restore.Action", false)) {
        paths = new ArrayList<>(settings.getPathList());
        FileLogger.debug(getTag(), "from Image Workspace file paths:" + paths);
      }
      paths = PathUtils.filterValidImagePaths(context, paths);
    }
    FileLogger.debug(getTag(), "from checkPaths=" + paths);
    return paths;
  }

  private void onDiscardConfirmed(AppCompatActivity activity, DialogInterface dialog, int which) {
    finishEditing(activity, false);
  }

  /**
   * Turns each URI string into a file path and keeps those that exist. It returns null, not an
   * empty list, when none exist. RxJava 2's fromCallable sends a null result, or the exception
   * from a null list, to onCloudImageLoadFailed.
   */
  private List filterValidPaths(List<String> paths) {
    List<String> checks = new ArrayList<>();
    for (String path : paths) {
      Uri uri = Uri.parse(path);
      String filePath = AppUtils.getFilePath(context, uri);
      if (FileUtils.isFileExist(filePath)) {
        checks.add(filePath);
      }
    }
    return checks.size() > 0 ? checks : null;
  }

  private void onCloudLoadStarted(Disposable disposable) {
    // doOnSubscribe sits below subscribeOn, so this runs on the calling thread before the io work.
    // Only the failure path in this file clears the flag.
    view.setLoading(true);
  }

  private void onCloudImageLoaded(List<String> strings) {
    if (strings != null) {
      // The first resolved path becomes the target path passed to setupImagePaths.
      setupImagePaths(strings, strings.get(0));
      FileLogger.debug(getTag(), "loadCloudImageTask success");
    }
  }

  private void onCloudImageLoadFailed(Throwable throwable) {
    ToastUtils.showToast(context, context.getResources().getString(R.string.cloud_load_failed), Toast.LENGTH_SHORT);
    view.setLoading(false);
    view.resetCloudState();
    FileLogger.error(getTag(), "loadCloudImageTask failed", throwable);
  }

  private void onSizeChanged(PlayerView containerSize, int oldWidth, int oldHeight) {
    if (isSpecialMenuShowing()) {
      return;
    }
    // Refits only when the container fits the stored ratio to a different, non-empty size.
    if (hasCropChanged()) {
      resetCropRatio();
    }
  }

  private void onPreviewSizeChanged(int newWidth, int newHeight) {
    eventBus.post(new RenderSizeEvent(newWidth, newHeight));
  }

  // Resolves the given paths off the main thread before loading them
  private void loadCloudImages(List<String> paths) {
    // The file checks run on an io thread, and results come back on the main thread, so the
    // callbacks can touch the view.
    cloudLoadDisposable = Observable.fromCallable(() -> filterValidPaths(paths))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe(disposable -> onCloudLoadStarted(disposable))
        .subscribe(strings -> onCloudImageLoaded(strings),
            throwable -> onCloudImageLoadFailed(throwable),
            () -> doNothing());
  }

  private void applyImagePaths(ArrayList<String> paths, boolean isFromRestoreAction, Bundle savedInstanceState) {
    if (paths != null) {
      // The first path is the target only on a fresh open: [a, b] gives a, while a restore or
      // recreation gives null.
      String path = (!isFromRestoreAction && savedInstanceState == null && paths.size() > 0)
          ? paths.get(0) : null;
      setupImagePaths(paths, path);
    }
  }

  private void setupImagePaths(List<String> paths, String targetPath) {
    PhotoGridManager gridManager = PhotoGridManager.getInstance(context);
    // A null filter makes calcCropRect use the file or item ratio. Render and container sizes are
    // set before loadImage, and the presenter passes itself as the PhotoGridListener.
    Rect rect = calcCropRect(paths, null);
    setRenderSize(rect.width(), rect.height());
    gridManager.setContainerSize(rect.width(), rect.height());
    gridManager.loadImage(paths, targetPath, this);
  }

  private void showSaveError(int code) {
    ErrorLogger.logEvent("PhotoEditSave", "SaveFailed");
    // 257, 256 and 261 pick the space, mount and memory messages, and any other code picks the
    // generic one. The first argument is true only for 261 and the default, and only 257 logs its
    // own analytics event.
    switch (code) {
      case 257:
        ErrorLogger.logEvent("PhotoEditSave", "NoEnoughSpace");
        FileLogger.log("TesterLog-Save", "保存图片弹出ReportErr对话框，错误提示：保存图片SD卡没有充分空间");
        view.showErrorDialog(false, context.getString(R.string.sd_card_not_enough_space), code);
        break;
      case 256:
        FileLogger.log("TesterLog-Save", "保存图片弹出ReportErr对话框，错误提示：保存图片SD卡没有挂载");
        view.showErrorDialog(false, context.getString(R.string.sd_card_not_mounted), code);
        break;
      case 261:
        FileLogger.log("TesterLog-Save", "保存图片弹出ReportErr对话框，错误提示：保存图片发生OOM");
        view.showErrorDialog(true, context.getString(R.string.save_out_of_memory), code);
        break;
      default:
        FileLogger.log("TesterLog-Save", "保存图片弹出ReportErr对话框，错误提示：保存图片失败！");
        view.showErrorDialog(true, context.getString(R.string.save_failed), code);
        break;
    }
  }

  private void resetCropRatio() {
    // Fits the canvas to getCropRatio's ratio and applies that rect; onRefreshView,
    // onStickerLoaded and onSizeChanged call this.
    float originRatio = getCropRatio();
    applyCropRect(containerManager.getCanvasRect(originRatio));
  }
}
