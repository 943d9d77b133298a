/*
 * Shows a swipeable pager of image files, with top and bottom bars that a photo tap hides or shows
 * together with the system UI. The path list, start index, source page value and two flags come
 * from intent extras or from saved state, which onSaveInstanceState writes back under the same
 * keys. initViews reads these values, builds the adapter, and sets the title and edit button for
 * the first page. Delete, share and edit all act on the pager's current path. For paths in the
 * record directories, a background thread loads pending paths from the database, and page
 * selection later saves a record for each pending path it reaches.
 */
package com.torsavia.aorecorder.home.detail.gallery;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.torsavia.aorecorder.common.utils.FileDeleteHelper;
import com.torsavia.aorecorder.common.utils.FileUtils;
import com.torsavia.aorecorder.common.utils.FloatWindowManager;
import com.torsavia.aorecorder.common.utils.PermissionUtils;
import com.torsavia.aorecorder.common.utils.SystemUiHider;
import com.torsavia.aorecorder.common.utils.ToastUtils;
import com.torsavia.aorecorder.common.utils.db.DataBaseImpl;
import com.torsavia.aorecorder.common.utils.db.beans.NewImgBean;
import com.torsavia.aorecorder.common.utils.handler.UIHandlerUtils;
import com.torsavia.aorecorder.common.utils.share.ShareUtils;
import com.torsavia.aorecorder.home.service.FloatingFaceCamService;
import com.torsavia.aorecorder.home.service.FloatingService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import unnamed.Analytics;
import unnamed.ColorIds;
import unnamed.LanguageUtils;
import unnamed.GuideManager;
import unnamed.RecorderPathUtils;
import unnamed.RefreshEvent;
import unnamed.ImagePagerAdapter;
import unnamed.PhotoTapListener;
import unnamed.BaseActivity;
import unnamed.ActivityUtils;
import unnamed.ResourceIds;
import unnamed.RecorderLayouts;
import unnamed.DateFormats;
import unnamed.StringRes;
import unnamed.AppContext;

@Route(path = "/home/shotgallery")
public class GalleryActivity extends BaseActivity implements PhotoTapListener, View.OnClickListener {
    /**
     * The list passed to the adapter; the page listener indexes it by pager position, so positions
     * must line up with the adapter's pages.
     */
    private ArrayList<String> imagePaths;
    /**
     * Defaults to 1; onNavigateBack compares it against 2052 and 100 to decide where back leads.
     */
    private int fromPage = 1;
    /**
     * The page to open at; it also stands in for the current item when state is saved before the
     * pager exists.
     */
    private int startIndex;
    private ShowImagesViewPager imagePager;
    private ImagePagerAdapter pagerAdapter;
    private View topBar;
    private TextView titleView;
    private View bottomBar;
    private SystemUiHider systemUiHelper;
    private ProgressDialog progressDialog;
    private FileDeleteHelper deleteHelper;
    private boolean needCheckImgState;
    /**
     * Stays null until the background query in checkImageState assigns it, so page selection
     * records nothing before then; entries are removed as records are saved.
     */
    private List<String> pendingImagePaths;
    /**
     * Only restored and saved here; nothing else in this class reads it.
     */
    private boolean launchFlag;
    private View editButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(RecorderLayouts.activityGallery);
        // Passing the bundle makes restored state take precedence over the intent's extras.
        initViews(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, because initViews reads extras through getIntent; the null
        // bundle forces that intent branch.
        setIntent(intent);
        initViews(null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Analytics.logScreen("ScreenshotViewPage");
        // On resume the floating service keeps only its notification and the face cam is closed
        // for now; onStop relaunches the face cam only if canOpenCamera passes.
        FloatingService.startFloatAction(AppContext.get(), "ACTION_ONLY_KEEP_NOTIFICATION_SHOW");
        FloatingFaceCamService.launch(this, "ACTION_CLOSE_FACECAM_TEMP");
        ActivityUtils.setStatusBarColor(this, getResources().getColor(ColorIds.statusBar));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in initViews. Saved state and intent extras share
        // the same key names; the index is the page shown now, which a swipe or delete moves.
        outState.putStringArrayList("svklzvb3", imagePaths);
        outState.putInt("FromPage", fromPage);
        // Falls back to startIndex when initViews stopped early on a null path list and no pager
        // was built.
        outState.putInt("xcjm32v8", imagePager != null ? imagePager.getCurrentItem() : startIndex);
        outState.putBoolean("NeedCheckImgState", needCheckImgState);
        outState.putBoolean("cbrim1", launchFlag);
    }

    @Override
    protected void onStop() {
        super.onStop();

        Glide.with(this).onStop();
        if (canOpenCamera()) {
            FloatingFaceCamService.launch(this, "");
        }
    }

    @Override
    public void onNavigateBack() {
        super.onNavigateBack();
        // 2052 only finishes; 100 adds nothing beyond the base behaviour; any other value also
        // opens the /home/main route.
        if (fromPage == 2052) {
            finish();
        } else if (fromPage != 100) {
            ARouter.getInstance().build("/home/main").navigation();
        }
    }

    @Override
    public void onPhotoTap(ImageView view, float x, float y) {
        toggleControls();
    }

    /**
     * The stored OpenCamera setting, overlay permission and camera permission must all hold; the
     * first failing check returns false.
     */
    private boolean canOpenCamera() {
        if (!LanguageUtils.getBoolean("OpenCamera", false)) {
            return false;
        }
        if (!FloatWindowManager.getInstance().hasOverlayPermission(this)) {
            return false;
        }
        if (!PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)) {
            return false;
        }
        return true;
    }

    /**
     * Returns at once for paths outside the record directories. On the thread, the pending list is
     * loaded unless skipRecords is set, then the given path is recorded only when
     * needCheckImgState is true. Example: a single image with the flag set loads no pending list
     * and saves one record for that image.
     */
    private void checkImageState(final String path, final boolean skipRecords) {
        if (!FileUtils.isInRecordDirs(path)) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (!skipRecords) {
                    pendingImagePaths = DataBaseImpl.getInstance().queryPaths(false);
                }

                if (!needCheckImgState) {
                    return;
                }

                saveRecord(path);
            }
        }.start();
    }

    /**
     * The index is read before setAdapter, which rebuilds the pages and resets the pager's
     * position. Example: three images viewed at index 2; after removal the count is 2, so 2 >= 2
     * lowers the index to 1 and the title comes from path 1. An empty adapter closes the screen.
     */
    private void removeImage(String path) {
        if (pagerAdapter != null) {
            pagerAdapter.removePath(path);
            pagerAdapter.notifyDataSetChanged();
            if (pagerAdapter.getCount() == 0) {
                finish();
            } else {
                if (imagePager != null) {
                    int index = imagePager.getCurrentItem();
                    imagePager.setAdapter(pagerAdapter);
                    if (index >= pagerAdapter.getCount()) {
                        index--;
                    }
                    imagePager.setCurrentItem(index);
                    titleView.setText(DateFormats.formatPath(pagerAdapter.getPath(index)));
                }
            }
        }
    }

    /**
     * The top bar's visibility decides the direction, so both bars and the system UI always switch
     * together.
     */
    private void toggleControls() {
        if (topBar.getVisibility() == View.VISIBLE) {
            topBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            systemUiHelper.hide();
        } else {
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            systemUiHelper.show();
        }
    }

    private void saveRecord(String mPath) {
        // The key is built the same way as in onPageSelected so the pending-list lookup matches
        // stored entries. The time is stored as a millisecond string. This runs both on the
        // background thread and on the UI thread.
        NewImgBean record = new NewImgBean(RecorderPathUtils.fileOf(DateFormats.formatPath(mPath)), System.currentTimeMillis() + "", 1);
        DataBaseImpl.getInstance().insert(record);
        EventBus.getDefault().post(new RefreshEvent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 52132 is the code the delete helper uses for its permission request.
        handleDeleteResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (isFinishing()) {
            return;
        }
        int id = v.getId();
        if (id == ResourceIds.deleteButton) { // Delete
            Analytics.logEvent("PhotoViewPage", "Delete");

            showDeleteDialog();
        } else if (id == ResourceIds.shareButton) { // Share
            Analytics.logEvent("PhotoViewPage", "Share");

            shareImage();
        } else if (id == ResourceIds.backButton) {
            onNavigateBack();
        } else if (id == ResourceIds.editButton) {
            Analytics.logEvent("PhotoViewPage", "Edit");

            editImage();
        }
    }

    /**
     * The path is captured now, so completion removes the image that was current when deletion
     * started, even if the user has swiped since.
     */
    private void deleteImage() {
        if (isFinishing()) {
            return;
        }

        String path = getCurrentPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }

        List<String> paths = Collections.singletonList(path);
        final Runnable deleteFinished = new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                dismissProgress();

                ToastUtils.showToast(StringRes.deleteSuccess);
                removeImage(path);

                // Notify to refresh
                EventBus.getDefault().post(new RefreshEvent());
            }
        };

        // The helper is created and started inside a post to the UI handler; the result arrives
        // through one of the three listener callbacks.
        UIHandlerUtils.getInstance().post(new Runnable() {
            @Override
            public void run() {
                deleteHelper = new FileDeleteHelper(paths, new FileDeleteHelper.OnDeleteResultListener() {
                    @Override
                    public void requestPermission() {
                        if (isFinishing()) {
                            return;
                        }
                        // The progress dialog is dismissed before the system permission prompt;
                        // deleteHelper must stay set until onActivityResult passes the result back
                        // through handleDeleteResult.
                        dismissProgress();

                        if (deleteHelper != null) {
                            deleteHelper.requestDeletePermission(GalleryActivity.this, 52132);
                        }
                    }

                    @Override
                    public void onDeleteSuccess() {
                        // The helper is cleared before the UI update, so a later result with code
                        // 52132 finds it null and is ignored.
                        deleteHelper = null;
                        deleteFinished.run();
                    }

                    @Override
                    public void onDeleteFailed() {
                        deleteHelper = null;
                        if (isFinishing()) {
                            return;
                        }
                        dismissProgress();
                        ToastUtils.showToast(StringRes.deleteFailed);
                    }
                });
                deleteHelper.deleteAsync(true);
            }
        });
    }

    /**
     * Returns null before the views are built; otherwise it returns the adapter's path at the
     * pager's current item.
     */
    private String getCurrentPath() {
        if (pagerAdapter == null || imagePager == null) {
            return null;
        }
        return pagerAdapter.getPath(imagePager.getCurrentItem());
    }

    private void editImage() {
        if (isFinishing()) {
            return;
        }

        String path = getCurrentPath();
        GuideManager.getInstance().edit(this, path);
        // The editor is opened with the current path and this screen closes right after.
        finish();
    }

    /**
     * Opens the dialog only for a non-empty current path; deleteImage reads the current path again
     * on confirm.
     */
    public void showDeleteDialog() {
        if (isFinishing()) {
            return;
        }
        String path = getCurrentPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(StringRes.deleteTitle)
                .setMessage(StringRes.deleteMessage)
                .setPositiveButton(StringRes.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteImage();
                    }
                })
                .setNegativeButton(StringRes.cancel, null)
                .show();
    }

    /**
     * Returns true whenever the code matches, even when no helper is waiting for the result.
     */
    public boolean handleDeleteResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 52132) {
            if (this.deleteHelper != null) {
                deleteHelper.onPermissionResult(resultCode);
            }
            return true;
        }

        return false;
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void initViews(Bundle savedInstanceState) {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // On Android P and later, content may extend into the short-edge display cutout; the
        // attributes are written back either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        getWindow().setAttributes(attributes);

        // Missing values fall back to page 1, index 0 and false flags.
        if (savedInstanceState != null) {
            imagePaths = savedInstanceState.getStringArrayList("svklzvb3");
            fromPage = savedInstanceState.getInt("FromPage", 1);
            startIndex = savedInstanceState.getInt("xcjm32v8", 0);
            needCheckImgState = savedInstanceState.getBoolean("NeedCheckImgState", false);
            launchFlag = savedInstanceState.getBoolean("cbrim1", false);
        } else {
            imagePaths = getIntent().getStringArrayListExtra("svklzvb3");
            fromPage = getIntent().getIntExtra("FromPage", 1);
            startIndex = getIntent().getIntExtra("xcjm32v8", 0);
            needCheckImgState = getIntent().getBooleanExtra("NeedCheckImgState", false);
            launchFlag = getIntent().getBooleanExtra("cbrim1", false);
        }
        // With no list to show, the screen closes before any view is touched.
        if (imagePaths == null) {
            finish();
            return;
        }

        systemUiHelper = new SystemUiHider(this);
        systemUiHelper.show();

        topBar = findViewById(ResourceIds.topBar);
        bottomBar = findViewById(ResourceIds.bottomBar);
        editButton = bottomBar.findViewById(ResourceIds.editButton);
        bottomBar.setVisibility(View.VISIBLE);
        bottomBar.findViewById(ResourceIds.deleteButton).setOnClickListener(this);
        bottomBar.findViewById(ResourceIds.shareButton).setOnClickListener(this);
        editButton.setOnClickListener(this);
        topBar.findViewById(ResourceIds.backButton).setOnClickListener(this);
        titleView = (TextView) topBar.findViewById(ResourceIds.titleText);

        imagePager = (ShowImagesViewPager) findViewById(ResourceIds.imagePager);
        pagerAdapter = new ImagePagerAdapter(imagePaths, this);
        imagePager.setAdapter(pagerAdapter);
        // Each scroll update shows or hides the edit button for the page at position. Page selection
        // updates the title and records a pending image once.
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The edit button is hidden for .gif paths during a scroll and shown for any other
                // path.
                if (imagePaths.get(position).endsWith(".gif")) {
                    editButton.setVisibility(View.GONE);
                } else {
                    editButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageSelected(int position) {
                titleView.setText(DateFormats.formatPath(imagePaths.get(position)));
                if (pendingImagePaths == null) {
                    return;
                }
                // Removing the matched entry makes each pending image record only once, however
                // often its page is selected.
                String path = RecorderPathUtils.fileOf(DateFormats.formatPath(imagePaths.get(position)));
                if (!pendingImagePaths.contains(path)) {
                    return;
                }
                pendingImagePaths.remove(path);
                saveRecord(imagePaths.get(position));

                if (imagePaths.get(position).endsWith(".gif")) {
                    editButton.setVisibility(View.GONE);
                } else {
                    editButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Moving to a non-zero index fires onPageSelected, which sets the title; index 0 causes no
        // page change, so the title is set directly.
        if (startIndex > 0) {
            imagePager.setCurrentItem(startIndex);
        } else {
            titleView.setText(DateFormats.formatPath(imagePaths.get(0)));
        }
        if (imagePaths.get(startIndex).endsWith(".gif")) {
            editButton.setVisibility(View.GONE);
        } else {
            editButton.setVisibility(View.VISIBLE);
        }
        // skipRecords is true only for a one-image list, so the pending list is loaded only when
        // there are other pages to swipe to.
        checkImageState(imagePaths.get(startIndex), imagePaths.size() > 1 ? false : true);
    }

    public void shareImage() {
        if (isFinishing()) {
            return;
        }

        String path = getCurrentPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // The current file is shared with the generic image MIME type.
        ShareUtils.shareFile(this, "image/*", path);
    }
}
