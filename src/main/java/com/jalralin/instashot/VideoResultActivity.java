package com.jalralin.instashot;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import unnamed.IdRes;
import unnamed.ShareDelegate;
import unnamed.VideoResultPresenter;
import unnamed.VideoResultView;

/**
 * The page shown after a video is saved (the save notification and the editor open it with
 * "Key.Save.File.Path"): the video's preview plays on a tap, the share buttons hand the file to an
 * app, home returns to the main screen and close goes back.
 */
public class VideoResultActivity extends BaseResultActivity<VideoResultView, VideoResultPresenter>
        implements VideoResultView {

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
