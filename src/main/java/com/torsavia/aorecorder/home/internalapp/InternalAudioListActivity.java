/*
 * Lists installed apps that have a launch intent and are not flagged as updated system apps. Each
 * listed app must also target API 29 or later or have bit 27 set in its hidden privateFlags. The
 * YouTube package is left out. The scan runs on a plain background thread and builds a separate
 * list, sorted by name ignoring case. The list is then posted to the RecyclerView's thread, where
 * it replaces the contents of appList, which the adapter shares by reference. When nothing
 * qualifies, blank rows fill the visible area and vertical scrolling is turned off. A progress
 * view is shown from the start of the scan until the list state is updated.
 */
package com.torsavia.aorecorder.home.internalapp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ActivityUtils;
import com.torsavia.aorecorder.common.beans.InternalAudioBean;
import unnamed.BaseActivity;
import unnamed.LanguageUtils;
import unnamed.RecorderLayouts;
import unnamed.ResourceIds;

@Route(path = "/home/internalapplist")
public class InternalAudioListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The same instance is handed to the adapter, so the clear/addAll in refreshAdapter and the
     * placeholder rows become visible after notifyDataSetChanged. It is changed only on the main
     * thread.
     */
    private List<InternalAudioBean> appList = new ArrayList<>();
    private InternalAudioAdapter appAdapter;
    private View loadingView, placeholderView, progressView;
    private RecyclerView appListView;
    private LinearLayoutManager layoutManager;

    /**
     * Reads the hidden privateFlags field by reflection. getDeclaredField throws rather than
     * returning null, so a missing or inaccessible field lands in the catch and gives false.
     * Example: privateFlags 0x08000000 has bit 27 set and gives true, while 0x04000000 gives
     * false.
     */
    private boolean hasPrivateFlagSet(ApplicationInfo info) {
        boolean result = false;
        try {
            Class<?> clazz = ApplicationInfo.class;
            Field flagsField = clazz.getDeclaredField("privateFlags");
            if (flagsField != null) {
                int flags = flagsField.getInt(info);
                if ((flags & (1 << 27)) != 0) {
                    result = true;
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * The caller passes ApplicationInfo.flags here. The result is true only when both FLAG_SYSTEM
     * and FLAG_UPDATED_SYSTEM_APP are set. FLAG_SYSTEM alone, or neither flag, gives false.
     */
    private boolean isPureSystemApp(int uid) {
        boolean result = false;
        if ((uid & ApplicationInfo.FLAG_SYSTEM) != 0) {
            if ((uid & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                result = true;
            }
        } else {
            return false;
        }
        return result;
    }

    private void showLoading() {
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("WrongConstant")
    private void loadInstalledApps() {
        // Runs on the calling thread before the scan starts. updateListState hides the progress
        // view again once the results arrive.
        showLoading();
        new Thread() {
            // Orders entries by getName ignoring case, so "camera" sorts before "Maps".
            private static int compareByLabel(InternalAudioBean a1, InternalAudioBean a2) {
                return a1.getName().compareToIgnoreCase(a2.getName());
            }

            private void refreshAdapter(List<InternalAudioBean> scanned) {
                // Runs on the main thread through post. Results that arrive while the activity is
                // finishing are dropped, so the adapter is never touched after close.
                if (isFinishing()) {
                    return;
                }
                appList.clear();
                appList.addAll(scanned);
                updateListState();
                appAdapter.notifyDataSetChanged();
            }

            @Override
            public void run() {
                super.run();
                PackageManager packageManager = getPackageManager();
                List<PackageInfo> infoList = packageManager.getInstalledPackages(PackageManager.GET_META_DATA);
                // Filled off the adapter's list, which changes only on the main thread. An empty
                // package list gives an empty list, which is still shown.
                List<InternalAudioBean> scanned = new ArrayList<>();
                if (!infoList.isEmpty()) {
                    for (PackageInfo pi : infoList) {
                        // Checked on each package, so closing the screen stops a long scan early
                        // and nothing is posted.
                        if (isFinishing()) {
                            return;
                        }
                        ApplicationInfo info = pi.applicationInfo;
                        if (!isPureSystemApp(info.flags)) {
                            Intent intent = packageManager.getLaunchIntentForPackage(info.packageName);
                            // An app is kept only if it has a launch intent and either targets API
                            // 29 or later or has the private flag bit. The YouTube check runs
                            // after these tests and skips that package.
                            if (intent != null && (info.targetSdkVersion >= Build.VERSION_CODES.Q
                                    || hasPrivateFlagSet(info))) {
                                if ("com.google.android.youtube".equals(info.packageName)) {
                                    continue;
                                }
                                CharSequence label = info.loadLabel(packageManager);
                                Drawable icon = info.loadIcon(packageManager);
                                InternalAudioBean appItem = new InternalAudioBean(label.toString(), icon);
                                scanned.add(appItem);
                            }
                        }
                    }
                }
                // The list is sorted on the background thread, so the main thread only swaps the
                // contents and notifies.
                Collections.sort(scanned, (a1, a2) -> compareByLabel(a1, a2));
                if (!isFinishing()) {
                    // The post hands the list to the view's message queue, so the shared appList
                    // and the adapter change only on the UI thread.
                    appListView.post(() -> refreshAdapter(scanned));
                }
            }
        }.start();
    }

    private void updateListState() {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
        boolean empty = appList.isEmpty();
        // The empty state is passed to the adapter before the placeholder rows are added, so
        // appList is no longer empty afterwards.
        appAdapter.setEditMode(empty);
        if (empty) {
            // Fill the visible area with blank placeholder rows
            int cap = placeholderView.getHeight() / ActivityUtils.dpToPx(this, 60.0F);
            for (int i = 0; i <= cap; i++) {
                appList.add(new InternalAudioBean("", null));
            }
            // Replaces the layout manager with one that refuses vertical scrolling, so the
            // placeholder rows stay fixed. The layoutManager field still refers to the earlier
            // one.
            appListView.setLayoutManager(new LinearLayoutManager(this) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
        }
    }

    public void initViews() {
        // loadingView holds the iv_back view. Its click handler, onClick, finishes the activity.
        loadingView = findViewById(ResourceIds.iv_back);
        placeholderView = findViewById(ResourceIds.av_no_internal_playing_apps);
        appListView = findViewById(ResourceIds.rv_apps);
        progressView = findViewById(ResourceIds.pb_internal_audio_load_loading);
        loadingView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.iv_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RecorderLayouts.activity_internal_audio_list);
        initViews();
        setupList();
    }

    public void setupList() {
        layoutManager = new LinearLayoutManager(this);
        appAdapter = new InternalAudioAdapter(this, appList);
        appListView.setLayoutManager(layoutManager);
        appListView.setAdapter(appAdapter);
        // Sets the "HaveClickInternalAudioApp" flag right after starting the background scan,
        // without waiting for it to finish.
        loadInstalledApps();
        LanguageUtils.putBoolean("HaveClickInternalAudioApp", true);
    }
}
