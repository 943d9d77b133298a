/*
 * Shows short toasts on the application context through one shared Toast. The first call creates
 * it; later calls reuse it, replacing the text when the message differs and showing it again when
 * the message matches. Rapid calls therefore update one toast instead of stacking new ones.
 */
package com.torsavia.aorecorder.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 显示Toast
 */

public class ToastUtils {

    private static Toast toast;
    private static String lastMessage;
    private static long lastShowTime;
    private static long currentTime;

    /**
     * The string resource is resolved first; nothing is shown when the context or its resources
     * are null.
     */
    public static void showToast(int msgId) {
        Context context = Common.getContext();
        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                String msg = resources.getString(msgId);
                showMessage(context, msg);
            }
        }
    }

    public static void showToast(String msg) {
        Context context = Common.getContext();
        showMessage(context, msg);
    }

    private static void showMessage(Context context, String msg) {
        // The first toast is built from the application context, so it holds no activity. With a
        // null context nothing is shown and no toast is kept.
        if (toast == null) {
            if (context != null) {
                try {
                    toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
                    toast.show();
                    lastShowTime = System.currentTimeMillis();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            currentTime = System.currentTimeMillis();
            // The same text is shown again only when the clock has moved past lastShowTime. A
            // different text is stored in lastMessage and replaces the toast's text.
            if (TextUtils.equals(msg, lastMessage)) {
                if (currentTime - lastShowTime > 0) {
                    toast.show();
                }
            } else {
                lastMessage = msg;
                try {
                    toast.setText(msg);
                    toast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Every call ends by recording currentTime here, which the same-message check compares
        // against on the next call.
        lastShowTime = currentTime;
    }

}
