/*
 * Confirms and carries out the deletion of one file whose path arrives in the "FilePath" intent
 * extra. The delete view calls startDeletion, which wraps the path in a one-item list. On the UI
 * handler it then builds a FileDeleteHelper and runs it asynchronously. When the system must grant
 * permission, the helper's listener asks for it with request code 52132, and onActivityResult
 * forwards the user's answer back to that same helper through deleteTask. Success posts a
 * DeleteDoneEvent, shows a toast and closes the screen; failure shows a toast and leaves the
 * screen open.
 */
package com.torsavia.aorecorder.home.delete;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torsavia.aorecorder.common.utils.FileDeleteHelper;
import com.torsavia.aorecorder.common.utils.ToastUtils;
import com.torsavia.aorecorder.common.utils.handler.UIHandlerUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.DeleteDoneEvent;
import unnamed.RecorderLayouts;
import unnamed.ResourceIds;
import unnamed.StringRes;

@Route(path = "/home/deletebynotify")
public class DeleteActivity extends BaseActivity implements View.OnClickListener {

    private View closeIvUv;
    private View deleteIvUv;
    private View backIvUv;
    private String filePath;
    private boolean isStartDelete;
    private boolean isFilePassed;
    private FileDeleteHelper deleteTask;
    private ProgressDialog progressDialog;

    /**
     * Returns without doing anything if the screen is already closing or no path was passed, so an
     * empty extra makes the delete button do nothing.
     */
    private void startDeletion() {
        isStartDelete = true;
        if (isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        final List<String> filePaths = new ArrayList<>();
        filePaths.add(filePath);
        // Used by the success path; it re-checks isFinishing because the helper reports back
        // later, when the user may already have left the screen.
        final Runnable finishAction = new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                dismissProgress();
                ToastUtils.showToast(StringRes.delete_success);
                finish();
            }
        };
        UIHandlerUtils.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // deleteTask is assigned before deleteAsync starts, so the listener callbacks and
                // onActivityResult can reach this same helper.
                deleteTask = new FileDeleteHelper(filePaths, new FileDeleteHelper.OnDeleteResultListener() {
                    @Override
                    public void requestPermission() {
                        // 52132 must match the code checked in onActivityResult, which hands the
                        // user's answer back to this helper.
                        if (isFinishing()) return;
                        dismissProgress();
                        if (deleteTask != null)
                            deleteTask.requestDeletePermission(DeleteActivity.this, 52132);
                    }

                    @Override
                    public void onDeleteSuccess() {
                        // The event is posted before the isFinishing check, so other screens learn
                        // of the deletion even if this one is already closing. Clearing deleteTask
                        // makes any later activity result be ignored.
                        EventBus.getDefault().post(new DeleteDoneEvent());
                        deleteTask = null;
                        finishAction.run();
                    }

                    @Override
                    public void onDeleteFailed() {
                        // On failure the screen stays open, so the user can try again or close it.
                        deleteTask = null;
                        if (isFinishing()) return;
                        dismissProgress();
                        ToastUtils.showToast(StringRes.delete_failed);
                    }
                });
                deleteTask.deleteAsync(true);
            }
        });
    }

    private void clearBackground() {
        if (closeIvUv != null) {
            closeIvUv.setBackground(null);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ResourceIds.close_view) {
            finish();
        } else if (viewId == ResourceIds.delete_view) {
            clearBackground();
            startDeletion();
        } else if (viewId == ResourceIds.back_view) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RecorderLayouts.activity_delete);
        bindViews();
        readFilePath();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The user's answer to the system delete request.
        if (requestCode == 52132 && deleteTask != null) {
            deleteTask.onPermissionResult(resultCode);
        }
    }

    public void readFilePath() {
        filePath = getIntent().getStringExtra("FilePath");
        isFilePassed = true;
        isStartDelete = false;
    }

    public void bindViews() {
        closeIvUv = findViewById(ResourceIds.close_view);
        deleteIvUv = findViewById(ResourceIds.delete_view);
        backIvUv = findViewById(ResourceIds.back_view);
        closeIvUv.setOnClickListener(this);
        deleteIvUv.setOnClickListener(this);
        backIvUv.setOnClickListener(this);
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
