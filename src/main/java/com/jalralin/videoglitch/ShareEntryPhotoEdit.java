/*
 * Photo share entry screen built on ShareEntryBase. It binds the share layout view from the shared
 * activity_share_entry layout, supplies ImageEditActivity as its target activity and ".jpg" as its
 * file suffix, and registers no listeners.
 */
package com.jalralin.videoglitch;

import android.os.Bundle;

import com.jalralin.instashot.ImageEditActivity;

import unnamed.IdRes;
import unnamed.LayoutIds;
import unnamed.ShareEntryBase;

public class ShareEntryPhotoEdit extends ShareEntryBase {

    @Override
    public void initViews(Bundle savedInstanceState) {
        mShareLayout = findViewById(IdRes.share_layout);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected Class getTargetActivity() {
        return ImageEditActivity.class;
    }

    @Override
    protected String getFileSuffix() {
        return ".jpg";
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_share_entry;
    }

    @Override
    public void setupListeners() {
    }
}
