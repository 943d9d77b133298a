/*
 * Shows a photo after it is saved and routes the page's buttons. onCreate relies on the base class
 * having loaded the layout and the saved file path, then sends the optional views' clicks to
 * onClick and decodes a downsampled preview. onClick handles home and close here and passes any
 * other button, except the preview, to the base handler.
 */
package com.jalralin.instashot;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import java.io.File;

import unnamed.BitmapUtils;
import unnamed.IdRes;
import unnamed.ImageResultPresenter;
import unnamed.ShareDelegate;
import unnamed.ValueConsumer;

/**
 * The page shown after a photo is saved (the photo editor opens it with "Key.Save.File.Path"):
 * the saved photo, the share buttons that hand it to an app, home back to the main screen and
 * close back to the editor.
 */
public class ImageResultActivity extends BaseResultActivity<ValueConsumer, ImageResultPresenter>
        implements ValueConsumer {

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        // The base class flags a failed layout load; the views below would then be missing, so
        // setup stops here.
        if (mIsLoadXmlError) {
            return;
        }
        if (removeWatermarkText != null) {
            removeWatermarkText.setOnClickListener(this);
        }
        View save = findViewById(IdRes.saveButton);
        if (save != null) {
            save.setOnClickListener(this);
        }
        setButtonsVisible(true);
        if (mediaFilePath != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 2 decodes half the width and height, a quarter of the pixels: a
            // 4000x3000 photo becomes 2000x1500.
            options.inSampleSize = 2;
            setPreviewBitmap(BitmapUtils.decodeSampledBitmap(this, Uri.fromFile(new File(mediaFilePath)), options, 2));
            previewContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getPageTag() {
        return "ImageResultActivity";
    }

    @Override
    protected ShareDelegate createShareDelegate() {
        return new ShareDelegate();
    }

    @Override
    protected ImageResultPresenter createPresenter(ValueConsumer view) {
        return new ImageResultPresenter(view);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.homeButton) {
            returnToMainActivity();
        } else if (id == IdRes.closeButton) {
            finish();
        } else if (id != IdRes.previewContainer) {
            handleButtonClick(view);
        }
    }

    @Override
    public boolean isShowing(Class fragment) {
        // A fragment counts as shown when one is registered under its class name as its tag.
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
