/*
 * Builds and shows the app's modal dialogs: a confirm pair, two two-option choosers, a delete
 * prompt, a bottom-anchored language list and a storage-location picker. Most methods inflate a
 * layout into an untitled AlertDialog, point several views at one click listener that routes by
 * view id to a private handler, then size the window and show it. Results go back as integer codes
 * or row positions through the caller's listener. The storage picker keeps its current choice as
 * an Integer tag on a holder view, written by updateToggleState and read when the holder is
 * clicked.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.aorecorder.common.events.SavePathChangeEvent;
import com.torsavia.aorecorder.common.utils.FileUtils;
import com.torsavia.aorecorder.common.utils.IOUtils;
import com.torsavia.aorecorder.common.utils.StorageUtil;
import com.torsavia.aorecorder.common.utils.language.LanguageAdapter;
import com.torsavia.aorecorder.common.widget.progress.HoriGradualProgress;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class DialogHelper {

    /**
     * Presents a two-button confirmation dialog whose button results are reported through {@code listener}.
     */
    public static void showConfirmDialog(Context context, final DialogInterface.OnClickListener listener) {
        // Inflated with no parent, so the root's layout params are ignored; the window is sized
        // explicitly after show().
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(LayoutIds.dialogConfirm, null);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle((CharSequence) null)
                .setView(dialogView)
                .create();
        ((TextView) dialogView.findViewById(ViewIds.confirmMessage))
                .setText(context.getString(StringIds.confirmMessage));
        // Both buttons share this listener; handleConfirmDialogClick reports 0 for confirm and 1
        // for cancel, the reverse of the 1/0 codes from showDeleteConfirm.
        View.OnClickListener clickListener = view -> handleConfirmDialogClick(
                listener, dialog, view);
        dialogView.findViewById(ViewIds.confirmButton).setOnClickListener(clickListener);
        dialogView.findViewById(ViewIds.cancelButton).setOnClickListener(clickListener);
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // Window attributes are changed after show(); getWindow() can return null, and then the
        // dialog keeps its default size and background.
        dialog.show();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Fixed 312 dp width converted to pixels for this context, while the height follows
            // the content.
            layoutParams.width = ActivityUtils.dpToPx(context, 312f);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Presents a two-option chooser and reports the selected option index through {@code listener}.
     */
    public static void showChoiceDialog(Context context, final DialogInterface.OnClickListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(LayoutIds.dialogChoice, null);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle((CharSequence) null)
                .setView(dialogView)
                .create();
        TextView cameraOption = dialogView.findViewById(ViewIds.cameraOption);
        TextView screenOption = dialogView.findViewById(ViewIds.screenOption);
        cameraOption.setText(context.getString(StringIds.cameraOption));
        screenOption.setText(context.getString(StringIds.screenOption));
        // A null listener still lets either button close the dialog; a click from any other view
        // id reports nothing but also dismisses.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    if (view.getId() == ViewIds.firstChoiceButton) {
                        listener.onClick(dialog, 0);
                    } else if (view.getId() == ViewIds.secondChoiceButton) {
                        listener.onClick(dialog, 1);
                    }
                }
                dialog.dismiss();
            }
        };
        dialogView.findViewById(ViewIds.firstChoiceButton).setOnClickListener(clickListener);
        dialogView.findViewById(ViewIds.secondChoiceButton).setOnClickListener(clickListener);
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ActivityUtils.dpToPx(context, 312f);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Asks before files are deleted: Delete reports 1, Cancel reports 0.
     */
    public static void showDeleteConfirm(Context context, final DialogInterface.OnClickListener listener) {
        // The button callbacks call listener without a null check, so listener must be non-null;
        // this dialog has no inflated layout and keeps default sizing.
        new AlertDialog.Builder(context)
                .setMessage(StringIds.deleteConfirm)
                .setPositiveButton(StringIds.delete, (dialog, which) -> listener.onClick(dialog, 1))
                .setNegativeButton(StringIds.cancel, (dialog, which) -> listener.onClick(dialog, 0))
                .show();
    }

    /**
     * Presents the localized language picker. Position 0 is the system-default row and every other
     * row maps to {@code SupportedLanguages.LANGUAGES[position - 1]}.
     */
    public static void showLanguageDialog(Context context, final OnPositionSelectedListener listener) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(LayoutIds.dialogLanguage, null);
        // One extra slot for the system-default row placed at index 0.
        ArrayList<String> languageLabels = new ArrayList<>(
                SupportedLanguages.LANGUAGES.length + 1);
        // Label is the follow-system string plus the system locale's language named in that same
        // language, e.g. "(Deutsch)" under a German system locale; Locale.ENGLISH only fixes the
        // formatting.
        languageLabels.add(String.format(Locale.ENGLISH, "%s (%s)", context.getString(
                StringIds.followSystem), Resources.getSystem()
                .getConfiguration().locale
                .getDisplayLanguage(
                Resources.getSystem().getConfiguration().locale)));
        languageLabels.addAll(Arrays.asList(SupportedLanguages.LANGUAGES));
        // Converts the stored language index into a row: -1, which handleLanguageSelected stores
        // for row 0, becomes row 0, and index 2 becomes row 3.
        final int currentSelection = LanguageUtils.getLanguageIndex() + 1;
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        final LanguageAdapter adapter = new LanguageAdapter(context,
                languageLabels, LayoutIds.itemLanguage, currentSelection);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle((CharSequence) null)
                .setView(dialogView)
                .create();
        RecyclerView recyclerView = dialogView.findViewById(ViewIds.languageList);
        TextView titleView = dialogView.findViewById(ViewIds.dialogTitle);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) recyclerView.getLayoutParams();
        // Fixes the list at 80% of screen height, e.g. 1600 px on a 2000 px tall display, so long
        // language lists scroll inside it.
        layoutParams.height = (int) (metrics.heightPixels * 0.8); // Set height to 80% of screen
        recyclerView.setLayoutParams(layoutParams);

        titleView.setText(context.getString(StringIds.languageTitle));

        // Saving the index, moving the highlight and dismissing all happen in
        // handleLanguageSelected.
        adapter.setOnItermClickListener((view1, position) -> handleLanguageSelected(
                adapter, listener, dialog, view1, position));

        Window window = dialog.getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParamsWindow = window.getAttributes();
            layoutParamsWindow.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Cap the window at 80% of the screen height, otherwise wrap its content
            layoutParamsWindow.height =
                    window.getDecorView().getHeight() >= (int) (metrics.heightPixels * 0.8)
                            ?
                            (int) (metrics.heightPixels * 0.8) :
                            ViewGroup.LayoutParams.WRAP_CONTENT;
            // Full width, anchored to the bottom edge with the bottom-dialog animation; the same
            // window setup appears in showStorageDialog and showOptionDialog.
            layoutParamsWindow.windowAnimations = StyleIds.bottomDialogAnimation;
            layoutParamsWindow.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParamsWindow);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // Unlike the two centered dialogs, the window attributes here are set before show().
        dialog.show();
    }

    /**
     * Presents storage-location options and updates the saved storage preference accordingly.
     */
    public static void showStorageDialog(Context context, float totalStorageGiB, float availableStorageGiB) {
        // Raw list of candidate storage directories; its last entry is later offered as the save
        // path for option two.
        ArrayList paths = StorageUtil.getAvailableStorageDirs(context);
        String customStoragePath = FileUtils.getCustomSavePath();
        // With zero or one path the method returns without showing anything, and the caller gets
        // no signal.
        if (paths.size() <= 1) {
            // A single storage path leaves nothing to choose from.
            return;
        } else {
            LayoutInflater inflater = LayoutInflater.from(context);
            View dialogView = inflater.inflate(LayoutIds.dialogStorage, null);
            // One drawable instance serves both options; updateToggleState clears the other
            // option's background, so only the selected view holds it.
            Drawable selectedBackground = context.getResources().getDrawable(
                    DrawableIds.storageOptionBackground);
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle((CharSequence) null)
                    .setView(dialogView)
                    .create();
            final View firstOption = dialogView.findViewById(ViewIds.firstStorageOption);
            final View secondOption = dialogView.findViewById(ViewIds.secondStorageOption);
            TextView firstUsage = dialogView.findViewById(ViewIds.firstStorageUsage);
            HoriGradualProgress firstProgress = dialogView.findViewById(ViewIds.firstStorageProgress);
            TextView secondUsage = dialogView.findViewById(ViewIds.secondStorageUsage);
            HoriGradualProgress secondProgress = dialogView.findViewById(ViewIds.secondStorageProgress);
            final ImageView firstCheck = dialogView.findViewById(ViewIds.firstStorageCheck);
            final ImageView secondCheck = dialogView.findViewById(ViewIds.secondStorageCheck);
            final View selectionHolder = dialogView.findViewById(ViewIds.storageSelectionHolder);
            // Fills both usage rows before first display, from the caller's figures and a fresh
            // query of the other storage.
            updateStorageProgress(totalStorageGiB, availableStorageGiB, firstUsage, firstProgress,
                    secondUsage, secondProgress);
            // Initial selection: no saved custom path selects option 1 (external storage, per
            // handleStorageDialogClick), any saved path selects option 2.
            updateToggleState(selectedBackground, firstOption, secondOption, firstCheck,
                    secondCheck, selectionHolder, TextUtils.isEmpty(customStoragePath) ? 1 : 2);
            final AlertDialog finalDialog = dialog;
            // One listener serves both options and the holder: option clicks only move the
            // highlight, while a click on the holder commits the choice.
            View.OnClickListener clickListener = view -> handleStorageDialogClick(selectedBackground,
                    firstOption, secondOption, firstCheck, secondCheck, selectionHolder, finalDialog, context,
                    paths, view);
            firstOption.setOnClickListener(clickListener);
            secondOption.setOnClickListener(clickListener);
            selectionHolder.setOnClickListener(clickListener);
            Window window = dialog.getWindow();
            if (window != null) {
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.windowAnimations = StyleIds.bottomDialogAnimation;
                layoutParams.gravity = Gravity.BOTTOM;
                window.setAttributes(layoutParams);
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    /**
     * Presents a secondary two-option chooser and reports the clicked position through {@code listener}.
     */
    public static void showOptionDialog(Context context, final DialogInterface.OnClickListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(LayoutIds.dialogOption, null);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle((CharSequence) null)
                .setView(dialogView)
                .create();
        // handleOptionDialogClick reports 0 for the option button and 1 for cancel, then
        // dismisses.
        View.OnClickListener clickListener = view -> handleOptionDialogClick(listener,
                dialog, view);
        dialogView.findViewById(ViewIds.optionButton).setOnClickListener(clickListener);
        dialogView.findViewById(ViewIds.cancelButton).setOnClickListener(clickListener);
        Window window = dialog.getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.windowAnimations = StyleIds.bottomDialogAnimation;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Confirm gives 0, cancel gives 1, any other id gives nothing; the dialog is dismissed even
     * when listener is null.
     */
    private static void handleConfirmDialogClick(DialogInterface.OnClickListener listener, AlertDialog dialog, View view) {
        if (listener != null) {
            if (view.getId() == ViewIds.confirmButton) {
                listener.onClick(dialog, 0);
            } else if (view.getId() == ViewIds.cancelButton) {
                listener.onClick(dialog, 1);
            }
        }
        dialog.dismiss();
    }

    /**
     * The language index and adapter highlight are updated before the listener check, so a choice
     * is saved even with a null listener, but then the dialog stays open.
     */
    private static void handleLanguageSelected(LanguageAdapter adapter, OnPositionSelectedListener listener, AlertDialog dialog, View view, int position) {
        StringBuilder builder = new StringBuilder();
        builder.append("position = ").append(position);
        // Row 0 stores -1 for the system default; row 3 stores 2, matching LANGUAGES[2] in the
        // label list.
        LanguageUtils.setLanguageIndex(position - 1);
        adapter.setSelectPos(position);
        if (listener != null) {
            dialog.dismiss();
            listener.onPositionSelected(position);
        }
    }

    /**
     * Converts a raw gigabyte value to a short display label with one decimal place.
     */
    private static String formatGigabytes(float size) {
        // Rounds half up to one decimal (4 is BigDecimal's ROUND_HALF_UP): 7.25 becomes "7.3G" and
        // 7 becomes "7.0G", since the float's string form keeps one decimal.
        BigDecimal value = BigDecimal.valueOf(size);
        return value.setScale(1, 4).floatValue() +
                "G";
    }

    /**
     * Callback for the language dialog, receiving the clicked row, where 0 is the system-default
     * row.
     */
    public interface OnPositionSelectedListener {
        void onPositionSelected(int position);
    }


    /**
     * Fills both storage usage rows with used and total sizes.
     */
    private static void updateStorageProgress(float totalStorageGiB, float availableStorageGiB, TextView usageOne, HoriGradualProgress progressOne, TextView usageTwo, HoriGradualProgress progressTwo) {
        // The external flag decides which row shows the caller's figures; row one is the storage
        // that selection 1 (external) refers to.
        boolean externalSelected = AppConfig.getInstance().isExternalStorage();
        // E.g. 64 GiB total with 20 available shows "44.0G / 64.0G" and a bar at 44 of 64.
        float displayUsed = totalStorageGiB - availableStorageGiB;
        String uiUsed = formatGigabytes(displayUsed);
        String uiTotal = formatGigabytes(totalStorageGiB);
        // Queried with the opposite flag of the current storage setting.
        float otherTotal = IOUtils.getTotalSpaceOrExternal(!externalSelected) / 1024f / 1024f /
                (float) 1024;
        // Division binds before subtraction, so only the available bytes are converted before
        // being taken from otherTotal.
        float otherUsed = otherTotal - IOUtils.getAvailableSpaceOrExternal(!externalSelected) / 1024f / 1024f /
                (float) 1024;
        String uiOtherUsed = formatGigabytes(otherUsed);
        String uiOtherTotal = formatGigabytes(otherTotal);
        // With external selected the caller's figures go in row one and the other storage in row
        // two; otherwise the rows swap.
        if (externalSelected) {
            usageOne.setText(String.format(Locale.ENGLISH, "%s / %s", uiUsed,
                    uiTotal));
            progressOne.setMaxRange(totalStorageGiB);
            progressOne.setProgress(displayUsed);
            usageTwo.setText(String.format(Locale.ENGLISH, "%s / %s", uiOtherUsed,
                    uiOtherTotal));
            progressTwo.setMaxRange(otherTotal);
            progressTwo.setProgress(otherUsed);
        } else {
            usageTwo.setText(String.format(Locale.ENGLISH, "%s / %s", uiUsed,
                    uiTotal));
            progressTwo.setMaxRange(totalStorageGiB);
            progressTwo.setProgress(displayUsed);
            usageOne.setText(String.format(Locale.ENGLISH, "%s / %s", uiOtherUsed,
                    uiOtherTotal));
            progressOne.setMaxRange(otherTotal);
            progressOne.setProgress(otherUsed);
        }
    }

    /**
     * Highlights the selected storage option and stores the selection as the tag of {@code selectionHolder}.
     */
    private static void updateToggleState(Drawable selectedBackground, View firstOption, View secondOption, ImageView firstCheck, ImageView secondCheck, View selectionHolder, int state) {
        // Any state other than 1 selects the second option.
        if (state == 1) {
            firstOption.setBackground(selectedBackground);
            firstCheck.setImageResource(DrawableIds.checkSelected);
            secondOption.setBackground(null);
            secondCheck.setImageResource(DrawableIds.checkUnselected);
        } else {
            secondOption.setBackground(selectedBackground);
            secondCheck.setImageResource(DrawableIds.checkSelected);
            firstOption.setBackground(null);
            firstCheck.setImageResource(DrawableIds.checkUnselected);
        }
        // Stored as a boxed Integer; handleStorageDialogClick unboxes it with an (int) cast, which
        // is why showStorageDialog sets the state before wiring clicks.
        selectionHolder.setTag(state);
    }

    /**
     * Persists the chosen storage location and closes the dialog once the follow-up action finishes.
     */
    private static void handleStorageDialogClick(Drawable selectedBackground, View firstOption, View secondOption, ImageView firstCheck, ImageView secondCheck, final View selectionHolder, final AlertDialog dialog, final Context context, final ArrayList paths, View view) {
        // Routing: first option selects state 1, second selects state 2, the holder commits the
        // stored state, other ids do nothing; the return keeps holder clicks from reaching the
        // state-2 update below.
        if (view.getId() != ViewIds.firstStorageOption) {
            if (view.getId() != ViewIds.secondStorageOption) {
                if (view.getId() == ViewIds.storageSelectionHolder) {
                    int selection = (int) selectionHolder.getTag();
                    if (selection == 1) {
                        // Selection 1 clears the custom path, switches to external storage,
                        // notifies subscribers with SavePathChangeEvent and closes at once.
                        FileUtils.saveCustomSavePath(null);
                        AppConfig.getInstance().setExternalStorage(true);
                        EventBus.getDefault().post(new SavePathChangeEvent());
                        dialog.dismiss();
                    } else {
                        // Selection 2 turns external storage off before showing the save-path
                        // dialog with the last storage path; this dialog closes only when that
                        // dialog's callback calls dismissDialog, and no event is posted here.
                        AppConfig.getInstance().setExternalStorage(false);
                        StorageUtil.showSavePathDialog(context, (String) paths.get(paths.size() - 1),
                                position -> dismissDialog(dialog, position));
                    }
                }
                return;
            }
            updateToggleState(selectedBackground, firstOption, secondOption, firstCheck, secondCheck,
                    selectionHolder, 2);
        } else {
            updateToggleState(selectedBackground, firstOption, secondOption, firstCheck, secondCheck,
                    selectionHolder, 1);
        }

    }

    /**
     * Callback that closes the storage dialog.
     */
    private static void dismissDialog(AlertDialog dialog, int position) {
        // The position from the save-path callback is ignored.
        dialog.dismiss();
    }

    /**
     * Option button gives 0, cancel gives 1, other ids give nothing; the dialog is dismissed even
     * with a null listener.
     */
    private static void handleOptionDialogClick(DialogInterface.OnClickListener listener, AlertDialog dialog, View view) {
        if (listener != null) {
            if (view.getId() == ViewIds.optionButton) {
                listener.onClick(dialog, 0);
            } else if (view.getId() == ViewIds.cancelButton) {
                listener.onClick(dialog, 1);
            }
        }
        dialog.dismiss();
    }


}
