/*
 * Builds a ShareContent for one file or for a batch, then navigates to the share screen through
 * the ARouter path "/home/sharescene". Both methods choose the message text by MIME type (video or
 * anything else) and append a fixed download address. Both add FLAG_ACTIVITY_NEW_TASK when the
 * context is not an Activity, because starting an activity from such a context needs a new task.
 */
package com.torsavia.aorecorder.common.utils.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavia.aorecorder.common.R;
import com.torsavia.aorecorder.common.beans.ShareContent;

import java.util.ArrayList;
import java.util.Collection;

public class ShareUtils {

    public static void shareFile(Context context,String mimetype,String path){
        ShareContent content=new ShareContent(mimetype);
        // Only MIME types beginning with "video/", such as "video/mp4", get the video wording;
        // "image/png" gets the generic file wording.
        if (mimetype.startsWith("video/")){
            content.setShareText(context.getString(R.string.share_video_message, context.getString(R.string.app_name))+" "+"https://app.example/download");
        }else{
            content.setShareText(context.getString(R.string.share_file_message,context.getString(R.string.app_name))+" "+"https://app.example/download");
        }
        content.setFilePath(path);
        Postcard postcard = ARouter.getInstance().build("/home/sharescene");
        // The single path travels inside ShareContent itself, whereas shareFiles sends its paths
        // as a separate extra.
        postcard.withParcelable("ShareContent",content);
        if (!(context instanceof Activity)){
            postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        postcard.navigation();
    }

    public static void shareFiles(Context context,String mimetype,Collection<String> paths){
        ShareContent content=new ShareContent(mimetype);
        if (mimetype.startsWith("video/")){
            content.setShareText(context.getString(R.string.share_video_message, context.getString(R.string.app_name))+" "+"https://app.example/download");
        }else{
            content.setShareText(context.getString(R.string.share_file_message,context.getString(R.string.app_name))+" "+"https://app.example/download");
        }
        // Copied into an ArrayList because withStringArrayList takes that type; the order follows
        // the iteration order of the given collection.
        ArrayList<String> list = new ArrayList<>(paths);
        Postcard postcard = ARouter.getInstance().build("/home/sharescene");
        postcard.withParcelable("ShareContent",content);
        // The receiving screen reads the paths under the "SharePathList" key; the ShareContent in
        // this call has no file path set.
        postcard.withStringArrayList("SharePathList",list);
        if (!(context instanceof Activity)){
            postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        postcard.navigation();
    }
}
