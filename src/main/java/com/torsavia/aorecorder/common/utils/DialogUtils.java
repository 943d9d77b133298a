/*
 * Builds and shows the app's custom dialogs: bottom-anchored sheets and centred 312 dp cards that
 * report button presses to a DialogInterface.OnClickListener as small integer codes, a language
 * picker backed by a RecyclerView, and a storage picker that shows space figures and writes the
 * chosen save location. Each show method inflates its layout and wraps it in an AlertDialog. It
 * then wires click handlers that call the listener and dismiss, styles the window and shows it.
 * The storage picker keeps its current choice in the confirm button's tag, which
 * updateStorageSelection and the click handler share, and it reads AppConfig's guide-shown flag
 * both to fill its bars and to record the choice.
 */
package com.torsavia.aorecorder.common.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.aorecorder.common.R;
import com.torsavia.aorecorder.common.base.AppConfig;
import com.torsavia.aorecorder.common.constants.Constants;
import com.torsavia.aorecorder.common.events.SavePathChangeEvent;
import com.torsavia.aorecorder.common.utils.language.LanguageAdapter;
import com.torsavia.aorecorder.common.utils.sp.SPUtils;
import com.torsavia.aorecorder.common.widget.progress.HoriGradualProgress;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Only static methods; each call builds a fresh dialog, and no state is kept between calls.
 */
public class DialogUtils {

    /**
     * Shows a full-width sheet at the bottom of the screen whose three buttons report 0, 1 and 2,
     * and reports 3 when the user cancels by back press or by tapping outside. With a null
     * listener the buttons only close the sheet.
     */
    public static void showThreeChoiceDialog(Context context, DialogInterface.OnClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.k, null);
        //创建AlertDialog
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setCustomTitle(null)
                .setView(view)
                .create();

        // One handler serves all three buttons and tells them apart by view id. dismiss() runs
        // after the callback whatever the listener does, and since dismiss does not fire the
        // cancel listener, a button press never also reports 3.
        View.OnClickListener clickListener = view1 -> {
            if (listener != null) {
                if (view1.getId() == R.id.b0) {
                    listener.onClick(alertDialog, 0);
                } else if (view1.getId() == R.id.D) {
                    listener.onClick(alertDialog, 1);
                } else if (view1.getId() == R.id.E) {
                    listener.onClick(alertDialog, 2);
                }
            }
            alertDialog.dismiss();
        };
        view.findViewById(R.id.b0).setOnClickListener(clickListener);
        view.findViewById(R.id.D).setOnClickListener(clickListener);
        view.findViewById(R.id.E).setOnClickListener(clickListener);

        // Window settings are applied before show(): zero padding lets the layout reach the screen
        // edges, then full width, content height, animation style R.style.a and BOTTOM gravity,
        // then a transparent background so only the layout's own shape is drawn. If getWindow()
        // returns null, the dialog is shown with default styling.
        Window window = alertDialog.getWindow();

        if (window != null) {
            //去除默认内边距
            window.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.windowAnimations = R.style.a;
            params.gravity = Gravity.BOTTOM;

            window.setAttributes(params);

            //去除默认背景
            window.setBackgroundDrawableResource(android.R.color.transparent);

            // SYSTEM_UI_FLAG_HIDE_NAVIGATION
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        alertDialog.setCanceledOnTouchOutside(true);
        // Cancelling, by the outside tap allowed just above or by back press, reports code 3 with
        // the DialogInterface that onCancel receives.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.onClick(dialogInterface, 3);
                }
            }
        });

        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    /**
     * Shows a centred confirmation card titled from R.string.o; button a0 reports 0 and b0 reports
     * 1. No cancel listener is set, so backing out or tapping outside closes the card without
     * calling the listener.
     */
    public static void showSimpleConfirmDialog(Context context, DialogInterface.OnClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.f, null);
        //创建AlertDialog
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setCustomTitle(null)
                .setView(view)
                .create();

        TextView titleTv = view.findViewById(R.id.h0);

        titleTv.setText(context.getString(R.string.o));

        View.OnClickListener clickListener = v -> {
            if (listener != null) {
                if (v.getId() == R.id.a0) {
                    listener.onClick(alertDialog, 0);
                } else if (v.getId() == R.id.b0) {
                    listener.onClick(alertDialog, 1);
                }
            }
            alertDialog.dismiss();
        };
        view.findViewById(R.id.a0).setOnClickListener(clickListener);
        view.findViewById(R.id.b0).setOnClickListener(clickListener);

        Window window = alertDialog.getWindow();

        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setCancelable(true);
        alertDialog.show();

        // Here the window is sized after show(), to a fixed width of 312 dp converted to pixels by
        // UIUtils.dp2px, with content height and the default centred position.
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);

            WindowManager.LayoutParams params = window.getAttributes();
            params.width = UIUtils.dp2px(context, 312f);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    /**
     * Same card pattern as showSimpleConfirmDialog but with a title from R.string.m and a
     * description from R.string.l; c0 reports 0, d0 reports 1, and a cancel reports nothing.
     */
    public static void showTwoChoiceDialog(Context context, DialogInterface.OnClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.e, null);
        //创建AlertDialog
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setCustomTitle(null)
                .setView(view)
                .create();

        TextView titleTv = view.findViewById(R.id.f0);
        TextView descTv = view.findViewById(R.id.e0);

        titleTv.setText(context.getString(R.string.m));
        descTv.setText(context.getString(R.string.l));

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (v.getId() == R.id.c0) {
                        listener.onClick(alertDialog, 0);
                    } else if (v.getId() == R.id.d0) {
                        listener.onClick(alertDialog, 1);
                    }
                }
                alertDialog.dismiss();
            }
        };
        view.findViewById(R.id.c0).setOnClickListener(clickListener);
        view.findViewById(R.id.d0).setOnClickListener(clickListener);

        Window window = alertDialog.getWindow();

        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setCancelable(true);
        alertDialog.show();

        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);

            WindowManager.LayoutParams params = window.getAttributes();
            params.width = UIUtils.dp2px(context, 312f);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    /**
     * Shows a bottom sheet listing a system-default entry followed by every entry of
     * Constants.LANGUAGES, with the saved choice checked, and stores the new choice in SPUtils
     * when a row is tapped.
     */
    public static void showLanguageDialog(Context context, ItemSelectListener listener) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        View view = LayoutInflater.from(context).inflate(R.layout.g, null);
        // Row 0 is the system entry, labelled with R.string.f plus the system locale's language
        // named in that same language; rows 1 onward are the constant languages in order, so a
        // list position is the stored index plus one.
        List<String> list = new ArrayList<>(Constants.LANGUAGES.length + 1);
        list.add(String.format(Locale.ENGLISH, "%s (%s)", context.getString(R.string.f), Resources.getSystem().getConfiguration().locale.getDisplayLanguage(Resources.getSystem().getConfiguration().locale)));
        list.addAll(Arrays.asList(Constants.LANGUAGES));
        // The stored index is shifted by one to a list position: a stored -1 checks the system
        // row, and a stored 2 checks row 3.
        int checkPos = SPUtils.getLanguageIndex() + 1;
        LinearLayoutManager manager = new LinearLayoutManager(context);
        LanguageAdapter languageAdapter = new LanguageAdapter(context, list, R.layout.o, checkPos);

        //创建AlertDialog
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setCustomTitle(null)
                .setView(view)
                .create();

        RecyclerView recyclerView = view.findViewById(R.id.J);
        TextView titleTv = view.findViewById(R.id.X);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(languageAdapter);

        // The list is pinned to 80% of the screen height, e.g. 1600 px on a 2000 px tall display;
        // the cast needs the RecyclerView to sit directly inside a ConstraintLayout.
        ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) recyclerView.getLayoutParams();
        params1.height = (int) (dm.heightPixels * 0.8);
        recyclerView.setLayoutParams(params1);

        titleTv.setText(context.getString(R.string.r));

        languageAdapter.setOnItermClickListener((view1, position) -> {
            String message = "position = " + position;
            // The position is shifted back before saving, so tapping row 0 stores -1 and row 3
            // stores 2. The choice is saved and highlighted even with a null listener, but in that
            // case the sheet stays open.
            SPUtils.setLanguageIndex(position - 1);
            languageAdapter.setSelectPos(position);
            if (listener != null) {
                alertDialog.dismiss();
                listener.onItemSelected(position);
            }
        });

        Window window = alertDialog.getWindow();

        if (window != null) {
            //去除默认内边距
            window.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // The decor view height is read before show(). When it reaches 80% of the screen
            // height the window is capped at that height; otherwise it wraps its content.
            int realHeight = window.getDecorView().getHeight();
            if (realHeight >= (int) (dm.heightPixels * 0.8)) {
                params.height = (int) (dm.heightPixels * 0.8);
            } else {
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            params.windowAnimations = R.style.a;
            params.gravity = Gravity.BOTTOM;

            window.setAttributes(params);

            //去除默认背景
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    /**
     * Shows a bottom sheet for choosing between internal storage and the last path from
     * StorageUtil.getStoragePaths, with a usage bar for each. Nothing is shown when fewer than two
     * storage paths exist. internalTotal and internalUsed are passed unchanged to
     * updateStorageProgress.
     */
    public static void showStorageSelectDialog(Context context, float internalTotal, float internalUsed) {
        ArrayList<String> storageList = StorageUtil.getStoragePaths(context);
        String savePath = FileUtils.getSavePath();
        if (storageList.size() <= 1) {
            return;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.m, null);
        // A single drawable instance serves as the highlight background of whichever row is
        // selected; updateStorageSelection moves it between the two rows.
        Drawable checked = context.getResources().getDrawable(R.drawable.a);
        //创建AlertDialog
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setCustomTitle(null)
                .setView(view)
                .create();

        View internalView = view.findViewById(R.id.L);
        View externalView = view.findViewById(R.id.K);
        TextView internalTv = view.findViewById(R.id.b);
        HoriGradualProgress internalPb = view.findViewById(R.id.C);
        TextView externalTv = view.findViewById(R.id.a);
        HoriGradualProgress externalPb = view.findViewById(R.id.r);
        ImageView internalIv = view.findViewById(R.id.B);
        ImageView externaIv = view.findViewById(R.id.A);
        View confirmBtn = view.findViewById(R.id.i);


        updateStorageProgress(internalTotal, internalUsed, internalTv, internalPb, externalTv, externalPb);

        // Selection code 1 means internal storage and 2 means external: an empty save path from
        // FileUtils starts the sheet on internal, and any other value starts it on external.
        int checkId = TextUtils.isEmpty(savePath) ? 1 : 2;

        updateStorageSelection(checked, internalView, externalView, internalIv, externaIv, confirmBtn, checkId);

        // Tapping a row only moves the highlight and the tag; nothing is saved until the confirm
        // button is pressed.
        View.OnClickListener clickListener = v -> {
            int viewId = v.getId();
            if (viewId == R.id.L) {
                updateStorageSelection(checked, internalView, externalView, internalIv, externaIv, confirmBtn, 1);
            } else if (viewId == R.id.K) {
                updateStorageSelection(checked, internalView, externalView, internalIv, externaIv, confirmBtn, 2);
            } else if (viewId == R.id.i) {
                // The tag holds an Integer here because updateStorageSelection set it before any
                // click listener was attached.
                int checkedId = (int) confirmBtn.getTag();
                if (checkedId == 1) {
                    // Choosing internal clears the save path, sets AppConfig's guide-shown flag to
                    // true and posts a SavePathChangeEvent on the default EventBus before closing.
                    FileUtils.setSavePath(null);
                    //切换到内置存储
                    AppConfig.getInstance().setGuideShown(true);
                    EventBus.getDefault().post(new SavePathChangeEvent());
                    alertDialog.dismiss();
                } else {
                    // Choosing external sets the flag to false and hands the last storage path to
                    // StorageUtil.selectStorage. The sheet is dismissed only when that call
                    // invokes its callback, so otherwise it stays open.
                    AppConfig.getInstance().setGuideShown(false);
                    StorageUtil.selectStorage(context, storageList.get((storageList.size() - 1)), path -> alertDialog.dismiss());
                }
            }
        };

        internalView.setOnClickListener(clickListener);
        externalView.setOnClickListener(clickListener);
        confirmBtn.setOnClickListener(clickListener);

        Window window = alertDialog.getWindow();

        if (window != null) {
            //去除默认内边距
            window.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.windowAnimations = R.style.a;
            params.gravity = Gravity.BOTTOM;

            window.setAttributes(params);

            //去除默认背景
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    /**
     * Highlights the chosen row with the shared drawable and icon e, clears the other row's
     * background and gives it icon f, then stores checkId in the confirm button's tag. Any checkId
     * other than 1 selects the external row.
     */
    private static void updateStorageSelection(Drawable checked, View internalView, View externalView, ImageView internalIv, ImageView externaIv, View confirmBtn, int checkId) {
        if (checkId == 1) {
            internalView.setBackground(checked);
            internalIv.setImageResource(R.drawable.e);
            externalView.setBackground(null);
            externaIv.setImageResource(R.drawable.f);
        } else {
            externalView.setBackground(checked);
            externaIv.setImageResource(R.drawable.e);
            internalView.setBackground(null);
            internalIv.setImageResource(R.drawable.f);
        }
        confirmBtn.setTag(checkId);
    }

    /**
     * Rounds to one decimal place half-up and appends "G". BigDecimal.valueOf first widens the
     * float to double, so 3.96f (3.9600000381...) becomes 4.0 and prints as "4.0G"; whole numbers
     * keep their trailing ".0".
     */
    private static String formatGigabytes(float sizeInGigabytes) {
        BigDecimal sizeBigDecimal = BigDecimal.valueOf(sizeInGigabytes);
        BigDecimal formattedSize = sizeBigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
        return formattedSize.floatValue() + "G";
    }

    /**
     * Fills each row with "remaining / total" text and a bar whose range is the total and whose
     * progress is the remaining amount. For example, total 64 and used 20 give "44.0G / 64.0G"
     * with the bar at 44 of 64.
     */
    private static void updateStorageProgress(float internalTotal, float internalUsed, TextView internalTv, HoriGradualProgress internalPb, TextView externalTv, HoriGradualProgress externalPb) {
        boolean isGuideShown = AppConfig.getInstance().isGuideShown();
        float internalCur = internalTotal - internalUsed;

        String internalUsedStr = formatGigabytes(internalCur);
        String internalTotalStr = formatGigabytes(internalTotal);
        // The second pair of figures comes from IOUtils, queried with the inverse of the
        // guide-shown flag and converted from bytes by three divisions by 1024. For example,
        // 137438953472 bytes give 128.0.
        float externalTotal = IOUtils.getTotalBytes(!isGuideShown) / 1024f / 1024f / 1024f;
        float externalUsed = IOUtils.getUsedBytes(!isGuideShown) / 1024f / 1024f / 1024f;
        float externalCur = externalTotal - externalUsed;

        String externalUsedStr = formatGigabytes(externalCur);
        String externalTotalStr = formatGigabytes(externalTotal);
        // With the flag true, the caller's figures go to the internal row and the IOUtils figures
        // to the external row. With the flag false the rows swap, so the caller's figures appear
        // in the external row.
        if (isGuideShown) {
            internalTv.setText(String.format(Locale.ENGLISH, "%s / %s", internalUsedStr, internalTotalStr));
            internalPb.setMaxRange(internalTotal);
            internalPb.setProgress(internalCur);

            externalTv.setText(String.format(Locale.ENGLISH, "%s / %s", externalUsedStr, externalTotalStr));
            externalPb.setMaxRange(externalTotal);
            externalPb.setProgress(externalCur);
        } else {
            externalTv.setText(String.format(Locale.ENGLISH, "%s / %s", internalUsedStr, internalTotalStr));
            externalPb.setMaxRange(internalTotal);
            externalPb.setProgress(internalCur);

            internalTv.setText(String.format(Locale.ENGLISH, "%s / %s", externalUsedStr, externalTotalStr));
            internalPb.setMaxRange(externalTotal);
            internalPb.setProgress(externalCur);
        }
    }


    /**
     * Shows a bottom sheet with two buttons, g0 reporting 0 and b0 reporting 1. The sheet closes
     * after either press, and a cancel calls nothing. The window is styled like
     * showThreeChoiceDialog's, without the navigation-bar flag.
     */
    public static void showChoiceDialog(Context context, DialogInterface.OnClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.l, null);
        //创建AlertDialog
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setCustomTitle(null)
                .setView(view)
                .create();

        View.OnClickListener clickListener = v -> {
            if (listener != null) {
                if (v.getId() == R.id.g0) {
                    listener.onClick(alertDialog, 0);
                } else if (v.getId() == R.id.b0) {
                    listener.onClick(alertDialog, 1);
                }
            }
            alertDialog.dismiss();
        };

        view.findViewById(R.id.g0).setOnClickListener(clickListener);
        view.findViewById(R.id.b0).setOnClickListener(clickListener);

        Window window = alertDialog.getWindow();

        if (window != null) {
            //去除默认内边距
            window.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.windowAnimations = R.style.a;
            params.gravity = Gravity.BOTTOM;

            window.setAttributes(params);

            //去除默认背景
            window.setBackgroundDrawableResource(android.R.color.transparent);

        }
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    /**
     * Receives the tapped list position from showLanguageDialog, where 0 is the system entry and
     * any n above 0 is Constants.LANGUAGES[n - 1].
     */
    public interface ItemSelectListener {
        void onItemSelected(int position);
    }
}
