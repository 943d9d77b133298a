package com.torsavia.aorecorder.common.provider;

import android.net.Uri;

import androidx.core.content.FileProvider;

import com.torsavia.aorecorder.common.utils.Common;

import java.io.File;

/**
 * The app's FileProvider (authority: package name + ".provider"); hands out content URIs for shared files.
 */
public class ShareProvider extends FileProvider {

    public static Uri getUri(File file) {
        return FileProvider.getUriForFile(Common.getContext(), Common.getContext().getPackageName() + ".provider", file);
    }

    public static Uri getShareUri(File file) {
        return getUri(file);
    }
}
