package com.jalralin.instashot;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import unnamed.EncodePrefs;
import unnamed.IdRes;
import unnamed.R;
import unnamed.SaveServiceClient;
import unnamed.ShareDelegate;
import unnamed.VideoResultPresenter;
import unnamed.VideoResultView;

/**
 * The page of a video save. The editor opens it with "Key.Save.File.Path" once it has set up the
 * save: the page hands the save to the save service and shows its progress; Back cancels it and
 * returns to the editor. While the page is away the service shows the save in a notification,
 * whose tap opens the page again ("fromNotification"). Once saved, the video's preview plays on a
 * tap, the share buttons hand the file to an app, home returns to the main screen and close goes
 * back.
 */
public class VideoResultActivity extends BaseResultActivity<VideoResultView, VideoResultPresenter>
        implements VideoResultView, SaveServiceClient.Callback {
    private SaveServiceClient saveClient;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        if (mIsLoadXmlError) {
            return;
        }
        // The base page wires home, close, the preview and the share row; the watermark and save
        // buttons go through the same click handling.
        if (removeWatermarkText != null) {
            removeWatermarkText.setOnClickListener(this);
        }
        View save = findViewById(IdRes.saveButton);
        if (save != null) {
            save.setOnClickListener(this);
        }
        saveClient = SaveServiceClient.getInstance();
        saveClient.setCallback(this);
        if (mediaFilePath == null) {
            // opened from the save's notification: the page of the last save
            mediaFilePath = saveClient.getOutputPath();
        }
        if (state == null && getIntent().hasExtra("Key.Save.File.Path")
                && !getIntent().getBooleanExtra("fromNotification", false)) {
            saveClient.startSave(EncodePrefs.loadSaveParams(this), this);
        }
        showSaveState(saveClient.getResult(), 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connected, the page shows the save; the service shows it while the page is away.
        saveClient.setCallback(this);
        saveClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (saveClient.getCallback() == this) {
            saveClient.disconnect();
        }
    }

    private boolean isSaving() {
        return saveClient.getResult() == SaveServiceClient.RESULT_IN_PROGRESS;
    }

    /** While saving: the progress; saved: the video to play and share; failed: why. */
    private void showSaveState(int result, int percent) {
        boolean saved = result > 0;
        setShareContainerVisible(saved);
        setButtonsVisible(result != SaveServiceClient.RESULT_IN_PROGRESS);
        if (result == SaveServiceClient.RESULT_IN_PROGRESS) {
            messageText.setText(getString(R.string.save_progress, percent));
        } else if (saved) {
            messageText.setText(getString(R.string.saved_to) + mediaFilePath);
            presenter.loadPreview(mediaFilePath);
        } else {
            messageText.setText(getString(R.string.save_failed) + " (" + result + ")");
        }
    }

    @Override
    public void onServiceConnected(int status) {
        showSaveState(saveClient.getResult(), 0);
    }

    @Override
    public void onServiceDisconnected() {
        // The service's process ended: it comes back (the save is resumed) and is followed again.
        if (isSaving()) {
            saveClient.connect();
        }
    }

    @Override
    public void updateProgress(int state, int percent) {
        showSaveState(SaveServiceClient.RESULT_IN_PROGRESS, percent);
    }

    @Override
    public void onSaveFinished(int status) {
        if (status == 0) {
            backToEditor();
        } else {
            showSaveState(status, 100);
        }
    }

    /** Back while saving cancels the save; the editor opens again with the project. */
    @Override
    public void onBackPressed() {
        if (isSaving() && saveClient.isConnected()) {
            saveClient.cancelSave();
            return;
        }
        if (isSaving()) {
            saveClient.cancelSave();
        }
        backToEditor();
    }

    private void backToEditor() {
        startActivity(new Intent(this, VideoEditActivity.class).putExtra("Key.From.Result.Page", true));
        finish();
    }

    @Override
    public String getPageTag() {
        return "VideoResultActivity";
    }

    @Override
    protected ShareDelegate createShareDelegate() {
        return new ShareDelegate();
    }

    @Override
    protected VideoResultPresenter createPresenter(VideoResultView view) {
        return new VideoResultPresenter(view);
    }

    @Override
    public void showPreview(Bitmap frame) {
        setPreviewBitmap(frame);
        previewContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.homeButton) {
            returnToMainActivity();
        } else if (id == IdRes.closeButton) {
            finish();
        } else if (id == IdRes.previewContainer) {
            playVideo();
        } else {
            handleButtonClick(view);
        }
    }

    @Override
    public boolean isShowing(Class fragment) {
        return getSupportFragmentManager().findFragmentByTag(fragment.getName()) != null;
    }

    @Override
    public void showDialog(Class fragment) {
        removeFragment(fragment);
    }

    @Override
    public void removeFragment(Class fragment) {
        unnamed.FragmentUtils.removeFragment(this, fragment);
    }
}
