/*
 * Image selection screen for the image editor that shows images grouped by directory in a
 * three-column grid. A collapsible list switches directories, and showDirectories receives
 * directory lists and fills both adapters. When the touch listener's onViewRecycled callback fires
 * for an item, a full-screen preview opens and is popped when the gesture ends; a tap chooses the
 * image. In pick mode the chosen URI is posted as an ImagePickedEvent and this fragment is popped;
 * otherwise ImageEditActivity starts. The pick button also lets the system picker supply an image,
 * handled in onActivityResult under request code 5.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.appwall.DirectoryListLayout;
import com.jalralin.appwall.adapter.DirectoryWallAdapter;
import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.instashot.ImageEditActivity;
import com.jalralin.instashot.adapter.base.XBaseAdapter;
import com.jalralin.instashot.widget.MyRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

// 图像编辑入口的图片选择界面
public class ImageSelectionFragment extends BaseMenuHidingFragment<ImageSelectionView, ImageSelectionPresenter>
    implements ImageSelectionView, View.OnClickListener, ImageLoader<GalleryItem> {

  private static final String TAG = "ImageSelectionFragment"; // 日志标签

  private VideoGridAdapter imageAdapter;
  private XBaseAdapter<DirectoryInfo<GalleryItem>> directoryAdapter;

  private int notifyCount;

  RecyclerView recyclerView;

  AppCompatTextView emptyView;

  MyRecyclerView directoryRecyclerView;

  DirectoryListLayout directoryLayout;

  AppCompatTextView directoryText;

  AppCompatImageView pickButton;

  AppCompatImageView closeButton;

  RelativeLayout directoryToggle;

  /**
   * Set on the first grid tap and cleared only when the tapped file is invalid, so later taps are
   * ignored while a choice is being handled.
   */
  private boolean pickingInProgress = false;

  /**
   * Pops the preview fragment if one is present; it runs as the pending action when a preview
   * gesture ends.
   */
  private void popBackToSelf() {
    if (getActivity() != null && FragmentUtils.hasFragment(mActivity, ImagePreviewFragment.class)) {
      FragmentUtils.popBackStackByClass(mActivity, ImagePreviewFragment.class);
    }
  }

  // 移除图片预览界面（碎片）
  private void removePreviewFragment() {
    // Runs on every resume, so a preview left open while the screen was away is removed.
    if (getActivity() != null && FragmentUtils.hasFragment(mActivity, ImagePreviewFragment.class)) {
      FragmentUtils.popBackStackByClass(mActivity, ImagePreviewFragment.class);
    }
  }

  /**
   * Each argument reader returns false when the fragment has no arguments bundle.
   */
  private boolean isCollageEntry() {
    if (getArguments() != null) {
      return getArguments().getBoolean("Key.Entry.Collage", false);
    }
    return false;
  }

  private boolean shouldFinishActivity() {
    if (getArguments() != null) {
      return getArguments().getBoolean("98yZNi", false);
    }
    return false;
  }

  private boolean isPickAction() {
    if (getArguments() != null) {
      return getArguments().getBoolean("Key.Pick.Image.Action", false);
    }
    return false;
  }

  /**
   * Clears the saved preferred image directory only when the host activity's class is the
   * destination of the /home/main route.
   */
  private void gotoHomeIfNeeded() {
    if (mActivity == null) {
      return;
    }
    String activity = mActivity.getClass().getName();
    String activityName =
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/home/main").getDestination() != null
            ? com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/home/main").getDestination().getName()
            : "";
    if (activity.equals(activityName)) {
      AppPreferences.setImagePreferredDirectory(mContext, null);
    }
  }

  private void setEmptyViewVisibility(int visibility) {
    if (emptyView != null) {
      emptyView.setVisibility(visibility);
    }
  }

  // 打开图像编辑界面
  private void openImageEditor(Uri uri, boolean fromCollage) {
    Intent intent = new Intent();
    intent.setClass(mContext, ImageEditActivity.class);

    // The URI is passed under two single-path keys and as a one-element path list, and the collage
    // flag is saved to preferences before launch.
    intent.putExtra("filePath", uri.toString());
    intent.putExtra("Key.File.Path", uri.toString());

    ArrayList<String> paths = new ArrayList<String>(1);
    paths.add(uri.toString());

    intent.putExtra("Key.Entry.Collage", fromCollage);
    intent.putStringArrayListExtra("Key.File.Paths", paths);
    AppPreferences.setAppFlag(mContext, fromCollage);

    startActivity(intent);

    // After launch the top back-stack entry is popped, and the activity is also finished when
    // shouldFinishActivity is true.
    if (getActivity() != null) {
      getActivity().getSupportFragmentManager().popBackStack();
    }

    // 是否结束当前Activity
    if (shouldFinishActivity()) {
      mActivity.finish();
    }
  }

  @Override
  public void setNotchInfo(ScreenInfoHolder.NotchInfo info) {
    super.setNotchInfo(info);
  }

  // 创建P层对象
  @Override
  protected ImageSelectionPresenter createPresenter(ImageSelectionView view) {
    return new ImageSelectionPresenter(view);
  }

  // 显示图像
  @Override
  public void loadThumbnail(GalleryItem item, ImageView imageView, int width, int height) {
    presenter.loadImage(item, imageView, width, height);
  }

  @Override
  public void onResume() {
    super.onResume();
    removePreviewFragment();
    // The check runs before the increment, so only the first and second resumes refresh the grid.
    if (imageAdapter != null && notifyCount < 2) {
      imageAdapter.notifyDataSetChanged();
      Trace.log(TAG, "pick notifyDataSetChanged");
    }
    notifyCount++;
  }

  // View创建完成后
  @Override
  public void onViewCreated(View view, Bundle bundle) {
    super.onViewCreated(view, bundle);

    recyclerView = (RecyclerView) view.findViewById(IdRes.recycler_view);
    emptyView = (AppCompatTextView) view.findViewById(IdRes.empty_view);
    directoryRecyclerView = (MyRecyclerView) view.findViewById(IdRes.directory_recycler_view);
    directoryLayout = (DirectoryListLayout) view.findViewById(IdRes.directory_list_layout);
    directoryText = (AppCompatTextView) view.findViewById(IdRes.directory_text);

    pickButton = (AppCompatImageView) view.findViewById(IdRes.pick_button);
    closeButton = (AppCompatImageView) view.findViewById(IdRes.close_button);
    directoryToggle = (RelativeLayout) view.findViewById(IdRes.directory_toggle);

    // 添加点击事件
    closeButton.setOnClickListener(this);
    pickButton.setOnClickListener(this);
    directoryToggle.setOnClickListener(this);

    // 目录适配器
    directoryAdapter = new DirectoryWallAdapter(mContext, this);
    // The item binder and the directory adapter are given this fragment, which implements
    // ImageLoader through loadThumbnail.
    imageAdapter =
        new VideoGridAdapter(
            this.mContext,
            new GalleryItemBinder(this.mContext, this, null),
            0) {
        }; // 图像适配器

    // 设置目录适配器
    directoryRecyclerView.setAdapter(directoryAdapter);
    directoryAdapter.setOnItemClickListener(
        directoryItemClickListener); // 目录项目点击监听器通过设置适配器来显示目录内所有图片

    recyclerView.setAdapter(imageAdapter); // 图像适配器
    recyclerView.addOnItemTouchListener(touchListener); // 触摸监听器处理长按预览与点击

    // Adds 4dp gutters for three columns, matching the three-column GridLayoutManager set below.
    int spacing = PanelViewUtils.dpToPx(this.mContext, 4.0f);
    recyclerView.addItemDecoration(new GridSpacingItemDecoration(spacing, 3));

    // The label width is capped by getContentHeight: the shortest screen side minus 56, 24 and 44
    // dp.
    directoryText.setMaxWidth(LayoutUtils.getContentHeight(mContext));

    // 关闭变更动画
    ((androidx.recyclerview.widget.SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    // 显示方式 3列
    recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));

    // 展开状态变化监听 (显示所有目录)
    directoryLayout.setOnExpandListener(
        new DirectoryListLayout.OnExpandListener() {
          @Override
          public void onExpandStateChanged(View view, boolean isExpand) {
            // Swaps the label's trailing drawable. Bounds must be set explicitly because
            // setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws nothing without
            // them.
            Drawable drawable =
                getResources()
                    .getDrawable(isExpand ? DrawableIds.ic_directory_expanded : DrawableIds.ic_directory_collapsed);
            drawable.setBounds(
                0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            directoryText.setCompoundDrawables(null, null, drawable, null);
          }
        });

    // 设置文本
    String displayName = presenter.getCurrentSelection();
    directoryText.setText(presenter.getDisplayName(displayName));

    // 非拼图入口时显示拾取按钮
    ViewClickUtils.setVisible(pickButton, !isCollageEntry());
  }

  /**
   * Pops the top back-stack entry, printing rather than propagating any exception.
   */
  public void popBackStackSafely() {
    try {
      if (getActivity() != null) {
        getActivity().getSupportFragmentManager().popBackStack();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // 显示目录
  @Override
  public void showDirectories(List<DirectoryInfo<GalleryItem>> directories) {
    // The list height follows the directory count. With an empty list the grid keeps its previous
    // data and only the empty view changes.
    directoryLayout.setListHeight(directories.size());
    directoryAdapter.setNewData(directories);

    if (directories.size() > 0) {
      DirectoryInfo<GalleryItem> selected =
          presenter.findSelected(directories);
      // If the presenter finds no selected directory, the grid gets null data.
      imageAdapter.setData(
          selected != null ? selected.getItems() : null); // 设置图像适配器数据显示所选目录项

      String directoryName = presenter.getCurrentSelection();
      directoryText.setText(presenter.getDisplayName(directoryName));
    }

    // 目录大小大于0, (磁盘中有图片):
    // 则不显示空视图
    // 否则, (磁盘中无图片): 显示空视图
    setEmptyViewVisibility(directories.size() > 0 ? View.GONE : View.VISIBLE);
  }

  // 目录项点击事件
  private BaseQuickAdapter.OnItemClickListener directoryItemClickListener =
      new BaseQuickAdapter.OnItemClickListener() {
        // Positions outside the adapter's range are ignored. For an in-range tap the list
        // collapses even when the item is null.
        @Override
        public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
          // 点击
          if (directoryAdapter == null) {
            return;
          }

          if (position >= 0 && position < directoryAdapter.getItemCount()) {
            DirectoryInfo<GalleryItem> item = directoryAdapter.getItem(position);
            if (item != null) {
              imageAdapter.setData(item.getItems()); // 设置图像适配器显示所有图片
              directoryText.setText(presenter.getDisplayName(item.getPath())); // 显示文本
              // This saved path is cleared again by gotoHomeIfNeeded when leaving from the home
              // activity.
              AppPreferences.setImagePreferredDirectory(
                  mContext, item.getPath()); // 保存目录路径
            }

            if (directoryLayout != null) {
              directoryLayout.collapse();
            }
          }
        }
      };

  private RecyclerItemListener touchListener =
      new RecyclerItemListener() { // 选择列表触摸监听器
        // Action to run when the current gesture ends; it is set after a preview is shown so that
        // lifting the finger pops the preview.
        private Runnable pendingRunnable;

        private void runPending(String source) {
          if (pendingRunnable != null) {
            pendingRunnable.run();
            pendingRunnable = null;
          }
        }

        private void popSelf() { // 弹出自身
          popBackToSelf();
        }

        // 长按, 显示图像预览
        @Override
        public void onViewRecycled(RecyclerView.Adapter viewHolder, View view, int position) {
          super.onViewRecycled(viewHolder, view, position);

          GalleryItem item = imageAdapter.getItemAt(position);
          if (item != null) {
            showImagePreview(item);
            pendingRunnable = () -> popSelf();
            FileLogger.log(
                LogTags.IMAGE_SELECTION,
                "onItemLongClick, position=" + position + ", mPendingRunnable=" + pendingRunnable);
          }
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event) {
          // A down event clears any leftover action, and up or cancel runs it. While an action is
          // pending, every event is intercepted, so the grid's children do not also receive the
          // gesture.
          boolean intercept = true;
          int action = event.getAction();
          if (action == MotionEvent.ACTION_DOWN) {
            pendingRunnable = null;
          } else if (event.getAction() == MotionEvent.ACTION_UP
              || event.getAction() == MotionEvent.ACTION_CANCEL) {
            runPending("onInterceptTouchEvent");
          }

          if (pendingRunnable != null || super.onInterceptTouchEvent(view, event)) {
            return intercept;
          } else {
            return false;
          }
        }

        @Override
        public void onTouchEvent(RecyclerView view, MotionEvent event) {
          // Up and cancel events delivered here after interception also run the pending action.
          super.onTouchEvent(view, event);
          if (event.getAction() == MotionEvent.ACTION_UP
              || event.getAction() == MotionEvent.ACTION_CANCEL) {
            runPending("onTouchEvent");
          }
        }

        // 点击图片
        @Override
        public void bindView(RecyclerView.Adapter viewHolder, View view, int position) {
          if (imageAdapter == null) {
            return;
          }

          if (pickingInProgress) {
            return;
          }
          pickingInProgress = true; // 防止重复处理点击

          GalleryItem clickItem = imageAdapter.getItemAt(position);
          // A null item, or a path failing CollectionUtils.isValidPath, shows the invalid-file
          // toast and re-enables taps.
          if (clickItem != null && CollectionUtils.isValidPath(clickItem.getPath())) {
            String path = clickItem.getPath();

            Uri uri = PathUtils.getUriForPath(mContext, path); // 获取文件地址Uri
            // In pick mode the URI goes back through the event bus and this screen is popped;
            // otherwise the editor opens.
            if (isPickAction()) {
              ImagePickedEvent event = new ImagePickedEvent(uri); // 发送图片选择事件
              eventBus.post(event);
              popBackStackSafely();
            } else {
              openImageEditor(uri, false);
            }
          } else {
            // 文件无效, 显示Toast
            ToastUtils.show(mContext, mContext.getString(R.string.invalid_file), Toast.LENGTH_SHORT);
            pickingInProgress = false;
          }
        }
      };

  /**
   * Adds ImagePreviewFragment over the full-screen container, tagged and back-stacked under its
   * class name. commitAllowingStateLoss lets the commit run after state is saved, and any failure
   * is only printed.
   */
  private void showImagePreview(GalleryItem item) {
    try {
      Bundle bundle =
          BundleBuilder.create().putString("Key.Image.Preview.Path", item.getPath()).build();

      getActivity()
          .getSupportFragmentManager()
          .beginTransaction()
          .add(
              IdRes.full_screen_container,
              Fragment.instantiate(mContext, ImagePreviewFragment.class.getName(), bundle),
              ImagePreviewFragment.class.getName())
          .addToBackStack(ImagePreviewFragment.class.getName())
          .commitAllowingStateLoss();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  // 重写返回
  @Override
  public boolean onBackPressed() {
    // 如果目录布局的属性是可见的...隐藏(Gone)目录布局
    // 否则...
    if (directoryLayout.getVisibility() == View.VISIBLE) {
      directoryLayout.collapse();

      return true;
    }

    // From here the back press is always consumed: the preferred directory may be cleared, then
    // the activity finishes or this fragment is popped by class.
    gotoHomeIfNeeded();

    // 如果应该结束当前Activity...结束
    // 否则...弹出回退栈
    if (shouldFinishActivity()) {
      mActivity.finish();
    } else {
      FragmentUtils.popBackStackByClass(mActivity, ImageSelectionFragment.class);
    }
    return true;
  }

  // 获取布局ID
  @Override
  protected int getLayoutId() {
    return LayoutIds.fragment_image_selection;
  }

  // 点击
  @Override
  public void onClick(View view) {
    int id = view.getId();

    // Close mirrors the back press but pops the top entry instead of popping by class, and it
    // clears the preferred directory only after popping.
    if (id == IdRes.close_button) {
      try {
        if (getActivity() != null) {
          if (shouldFinishActivity()) {
            mActivity.finish();
          } else {
            getActivity().getSupportFragmentManager().popBackStack();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      gotoHomeIfNeeded();

    } else if(id == IdRes.pick_button){
        // Opens the system image picker with request code 5, which onActivityResult checks.
        FilePickerUtils.openPicker(this, "image/*", 5);
    } else if (id == IdRes.directory_toggle) {
      directoryLayout.toggle();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    FileLogger.log(TAG, "onActivityResult: resultCode=" + resultCode);

    // Each failed check sets a log message, and only missing result data also shows a toast. The
    // success branch returns early and logs nothing.
    String msg = "";
    if (getActivity() == null) {
      msg = "onActivityResult failed: activity == null";
    } else if (requestCode != 5) {
      msg = "onActivityResult failed, requestCode=" + requestCode;
    } else if (resultCode != Activity.RESULT_OK) {
      msg = "onActivityResult failed: resultCode != Activity.RESULT_OK";
    } else if (data == null || data.getData() == null) {
      msg = "onActivityResult failed: data == null";

      ToastUtils.show(mContext, mContext.getResources().getString(R.string.open_image_failed), Toast.LENGTH_SHORT);
    } else {
      Uri uri = data.getData();
      try {
        // Granting read permission to this app's own package may throw; the URI is then normalized
        // through AppUtils and used only if non-null.
        getActivity()
            .grantUriPermission(
                mContext.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
      } catch (Exception e) {
        e.printStackTrace();
        uri = AppUtils.normalizeUri(uri);
      }

      if (uri != null) {
        if (isPickAction()) {
          eventBus.post(new ImagePickedEvent(uri));
          popBackStackSafely();
        } else {
          openImageEditor(uri, false);
        }
      }
      return;
    }
    FileLogger.log(TAG, msg);
  }
}
