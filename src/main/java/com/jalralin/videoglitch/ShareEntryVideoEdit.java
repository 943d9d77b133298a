/*
 * Video share entry screen built on ShareEntryBase. It binds the share layout view from the shared
 * activity_share_entry layout, supplies VideoEditActivity as its target activity and ".mp4" as its
 * file suffix, and registers no listeners.
 */
package com.jalralin.videoglitch;

import android.os.Bundle;

import com.jalralin.instashot.VideoEditActivity;

import unnamed.IdRes;
import unnamed.LayoutIds;
import unnamed.ShareEntryBase;

public class ShareEntryVideoEdit extends ShareEntryBase {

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
        return VideoEditActivity.class;
    }

    @Override
    protected String getFileSuffix() {
        return ".mp4";
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_share_entry;
    }

    @Override
    public void setupListeners() {
    }
}
