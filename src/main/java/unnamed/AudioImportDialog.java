/*
 * Shows a dialog in which the user names an audio clip to import and, when the arguments do not
 * fix the import type, picks one of two types. Confirm builds a TempClipInfo and adds a numeric
 * suffix if a file of that name already exists in the type's extract directory. It rejects names
 * with emoji, listed punctuation, a lone space or a line break. The chosen info is kept in
 * pendingFile and posted as an AudioSelectEvent when the view is destroyed, so closing without a
 * valid confirm posts null.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class AudioImportDialog extends BaseDialogFragment {
    private Button cancelButton;
    private AppCompatTextView hintText;
    /**
     * Holds the tint pair that setTypeSelected uses for each type layout; initTypeColors fills it
     * before any layout is tinted.
     */
    private Map<View, ColorPair> colorMap;
    private RelativeLayout typeLayoutFirst;
    private EditText nameInput;
    private Button confirmButton;
    private RelativeLayout typeLayoutSecond;
    /**
     * Read from the arguments in onViewCreated; a negative value shows the two type layouts, and
     * any other value is used directly as the type.
     */
    private int importType;
    /**
     * Result handed out in onDestroyView; it is set only by a confirm whose name passes validation
     * and is reset to null when the name is rejected.
     */
    private TempClipInfo pendingFile;

    public AudioImportDialog() {
        this.colorMap = new HashMap<>();
    }

    private List<View> initTypeColors() {
        List<View> views = Arrays.asList(typeLayoutFirst, typeLayoutSecond);
        colorMap.put(typeLayoutFirst, new ColorPair(Color.parseColor("#555555"), Color.parseColor("#FFFFFF")));
        colorMap.put(typeLayoutSecond, new ColorPair(Color.parseColor("#555555"), Color.parseColor("#FFFFFF")));
        return views;
    }

    private void returnResult(TempClipInfo clipInfo) {
        AudioSelectEvent event = new AudioSelectEvent();
        event.clipInfo = clipInfo;
        eventBus.post(event);
    }

    private int readImportType() {
        int type = 0;
        if (getArguments() != null) {
            // Missing arguments or a missing key both give type 0.
            type = getArguments().getInt("Key_Extract_Audio_Import_Type", 0);
        }
        return type;
    }

    private TempClipInfo buildFileInfo() {
        TempClipInfo info = new TempClipInfo();
        info.type = getSelectedType();
        info.name = nameInput.getText().toString();
        // Stored files are named by the base64 form of the clip name plus .mp4, so the clash test
        // looks for that path; the path itself is not kept.
        String targetPath = AppUtils.getAudioExtractDir(context, info.type) + "/" + AppUtils.base64Encode(info.name) + ".mp4";
        if (FileUtils.isFileExist(targetPath)) {
            info.name = buildUniqueFileName(info);
        }
        return info;
    }

    // Appends an index (two digits at least) so the name does not collide with existing files
    private String buildUniqueFileName(TempClipInfo info) {
        int index = nextFileIndex(info);
        if (index < 10) {
            // Single-digit indexes get a leading zero: the name song with index 3 becomes song_03,
            // while index 12 gives song_12.
            return String.format(Locale.ENGLISH, "" + info.name + "_0%d", index);
        } else {
            return String.format(Locale.ENGLISH, "" + info.name + "_%d", index);
        }
    }

    private int getSelectedType() {
        // Both layouts are hidden when importType is zero or more (see updateHintVisibility), so
        // the preset type wins; otherwise the selection decides, 0 for the first layout and 1 for
        // the second.
        if (typeLayoutFirst.getVisibility() != View.VISIBLE && typeLayoutSecond.getVisibility() != View.VISIBLE) {
            return importType;
        }
        return !typeLayoutFirst.isSelected() ? 1 : 0;
    }

    private int getTintColor(ViewGroup group, boolean selected) {
        ColorPair defaultColors = new ColorPair(Color.parseColor("#FFFFFF"), Color.parseColor("#555555"));
        // Layouts without a stored pair fall back to a pair whose two colors are swapped relative
        // to initTypeColors.
        if (colorMap.containsKey(group)) {
            ColorPair stored = colorMap.get(group);
            if (stored != null) {
                defaultColors = stored;
            }
        }
        return selected ? defaultColors.selectedColor : defaultColors.unselectedColor;
    }

    private boolean containsEmoji(String str) {
        return Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", 66).matcher(str).find();
    }

    private boolean isBlankOrLineBreak(String str) {
        // Matches a name that is exactly one space, or any name containing a newline.
        return " ".equals(str) || str.contains("\n");
    }

    private boolean containsSpecialChars(String str) {
        return Pattern.compile("[`~!@#$%^&*()+=|{}\':;\',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]").matcher(str).find();
    }

    private void onConfirmClick(View view) {
        try {
            KeyboardLayoutHelper.hideKeyboard(nameInput);
            // buildFileInfo may already have appended a suffix, so the checks below run on the
            // final name.
            pendingFile = buildFileInfo();
            if (containsEmoji(pendingFile.name) || containsSpecialChars(pendingFile.name) || isBlankOrLineBreak(pendingFile.name)) {
                // Clearing pendingFile keeps a rejected name from being posted if the dialog is
                // later closed; the dialog stays open for another try.
                pendingFile = null;
                ToastUtils.showToast(context, activity.getString(R.string.invalid_name_tip), Toast.LENGTH_LONG);
                return;
            }
            // Dismissing leads to onDestroyView, which posts pendingFile.
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onCancelClick(View view) {
        try {
            KeyboardLayoutHelper.hideKeyboard(nameInput);
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onFirstTypeClick(View view) {
        setTypeSelected(typeLayoutSecond, false);
        setTypeSelected(typeLayoutFirst, true);
    }

    private void onSecondTypeClick(View view) {
        setTypeSelected(typeLayoutSecond, true);
        setTypeSelected(typeLayoutFirst, false);
    }

    private List<File> listFilesOrEmpty(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        // File.listFiles returns null when the path is not a readable directory, and that case
        // becomes an empty list.
        if (files != null) {
            return Arrays.asList(files);
        }
        return new ArrayList<>();
    }

    private int nextFileIndex(TempClipInfo info) {
        // Starting at 1 means a first clash yields suffix 01 when no existing name parses to a
        // number.
        int maxIndex = 1;
        String extractDir = AppUtils.getAudioExtractDir(context, info.type) + "/";
        List<File> files = listFilesOrEmpty(extractDir);
        for (File file : files) {
            if (!TextUtils.isEmpty(file.getName())) {
                String baseName = AppUtils.base64Decode(StringUtils.join(File.separator, file.getAbsolutePath(), "."));
                int current = -1;
                try {
                    if (baseName.lastIndexOf("_") >= 0) {
                        // Removing the clip name plus underscore leaves the index text. For
                        // example, with name song, a decoded name song_05 leaves 05, which parses
                        // to 5 and raises maxIndex to 6. Text that does not parse leaves current
                        // at -1, which cannot raise maxIndex.
                        current = Integer.parseInt(baseName.replace(info.name + "_", ""));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                maxIndex = Math.max(maxIndex, current + 1);
            }
        }
        return maxIndex;
    }

    private void setTypeSelected(View v, boolean selected) {
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            vg.setSelected(selected);
            int tint = getTintColor(vg, selected);
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                if (child instanceof AppCompatImageView) {
                    ((AppCompatImageView) child).setColorFilter(tint);
                }
                if (child instanceof AppCompatTextView) {
                    ((AppCompatTextView) child).setTextColor(tint);
                }
            }
        }
    }

    private void setConfirmEnabled(boolean enabled) {
        confirmButton.setClickable(enabled);
        confirmButton.setEnabled(enabled);
        confirmButton.setTextColor(Color.parseColor(enabled ? "#1DE9B6" : "#3D3D3D"));
    }

    private void updateHintVisibility() {
        hintText.setVisibility(importType < 0 ? View.VISIBLE : View.GONE);
        typeLayoutFirst.setVisibility(importType < 0 ? View.VISIBLE : View.GONE);
        typeLayoutSecond.setVisibility(importType < 0 ? View.VISIBLE : View.GONE);
    }

    private void initNameInput() {
        nameInput.requestFocus();
        try {
            Drawable bg = ContextCompat.getDrawable(context, DrawableIds.bg_edit_name);
            nameInput.setBackground(bg);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Confirm starts enabled only when the field already holds non-whitespace text.
        boolean hasText = nameInput.getText() != null && !TextUtils.isEmpty(nameInput.getText().toString().trim());
        setConfirmEnabled(hasText);
        KeyboardLayoutHelper.showKeyboard(nameInput);
    }

    private void bindViews(View view) {
        confirmButton = view.findViewById(IdRes.btn_confirm);
        cancelButton = view.findViewById(IdRes.btn_cancel);
        nameInput = view.findViewById(IdRes.edit_name);
        typeLayoutFirst = view.findViewById(IdRes.layout_type_first);
        typeLayoutSecond = view.findViewById(IdRes.layout_type_second);
        hintText = view.findViewById(IdRes.text_hint);
        // Colors must be registered before the two setTypeSelected calls, which look them up to
        // tint the children.
        initTypeColors();
        // The first type starts selected, matching getSelectedType's result of 0.
        setTypeSelected(typeLayoutFirst, true);
        setTypeSelected(typeLayoutSecond, false);
        updateHintVisibility();
    }

    private void setListeners() {
        confirmButton.setOnClickListener(v -> onConfirmClick(v));
        cancelButton.setOnClickListener(v -> onCancelClick(v));
        typeLayoutFirst.setOnClickListener(v -> onFirstTypeClick(v));
        typeLayoutSecond.setOnClickListener(v -> onSecondTypeClick(v));
        nameInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                if (text != null) {
                    // Whitespace-only input keeps confirm disabled.
                    setConfirmEnabled(!TextUtils.isEmpty(text.trim()));
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.dialog_audio_import;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Posting here covers every way the dialog closes, and it sends null when nothing valid
        // was confirmed.
        returnResult(pendingFile);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // importType must be read before bindViews, since updateHintVisibility uses it to show or
        // hide the type layouts.
        importType = readImportType();
        bindViews(view);
        initNameInput();
        setListeners();
    }

    @Override
    protected BaseDialogFragment.Config buildConfig(BaseDialogFragment.Config baseConfig) {
        return null;
    }

    private static class ColorPair {
        int unselectedColor;
        int selectedColor;

        ColorPair(int unselected, int selected) {
            this.unselectedColor = unselected;
            this.selectedColor = selected;
        }
    }
}
