/*
 * Bottom dialog for choosing a canvas background: white, six preset colours from resources, a
 * custom colour from a second picker, or one of four background images from BgBitmapManager.
 * savedColor holds the choice, either a colour int or a code from 1001 to 1004 for an image, and
 * is read from and written to the background index in UserOptions. Each pick builds or fetches a
 * bitmap, refreshes check marks and preview borders through updateSelection, and hands the bitmap
 * to BitmapCallback at once. Only the done button or a custom pick stores the choice. Parallel
 * lists tie swatch and preview indexes to their views and colours.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.torsavia.aorecorder.artboard.helper.BgBitmapManager;
import com.torsavia.aorecorder.artboard.helper.UserOptions;
import com.torsavia.aorecorder.common.widget.view.ColorRoundView;

import java.util.ArrayList;

public class ColorPickerDialog extends AlertDialog implements View.OnClickListener {

    /**
     * May be null; notifyListener then only refreshes the marks.
     */
    private final BitmapCallback listener;

    private final Context context;
    /**
     * Shows the custom colour inside the custom swatch; made visible only by selectCustomColor,
     * for a colour that has no preset.
     */
    private ColorRoundView customColorView;
    /**
     * Colour set by the latest colour click; createPreviewBitmap copies it into savedColor and
     * dismiss resets it to 0.
     */
    private int pendingColor = 0;
    /**
     * Current choice: 1001 to 1004 select background images 0 to 3, and any other value is a
     * colour int. Field initialisers run before the constructor body, so it is read from
     * UserOptions before setupDialog uses it.
     */
    private int savedColor = UserOptions.getInstance().getBackgroundIndex();

    /**
     * Bitmap last passed to the listener: a screen-sized solid colour or an image from
     * BgBitmapManager.
     */
    private Bitmap previewBitmap;

    private View swatchWhite, swatchColorOne, swatchColorTwo, swatchColorThree,
            swatchColorFour, swatchColorFive, swatchColorSix, swatchCustom;

    private View checkWhite, checkColorOne, checkColorTwo, checkColorThree,
            checkColorFour, checkColorFive, checkColorSix, checkCustom;

    /**
     * Index-aligned pair: 0 is white, 1 to 6 are the presets and 7 is the custom swatch. Filled by
     * populateLists and emptied by dismiss.
     */
    ArrayList<View> swatchViews = new ArrayList<>(8), checkViews = new ArrayList<>(8);

    /**
     * Aligned with swatchViews 0 to 6, so indexOf on a colour gives its swatch index; the custom
     * swatch has no entry.
     */
    ArrayList<Integer> presetColors = new ArrayList<>(7);

    private ImageView previewImageOne, previewImageTwo, previewImageThree, previewImageFour;

    private View previewBorderOne, previewBorderTwo, previewBorderThree, previewBorderFour;

    /**
     * Entry i, from 0 to 3, belongs to savedColor 1001 + i; previewBorders follows the same order.
     */
    ArrayList<ImageView> previewImages = new ArrayList<>(4);

    ArrayList<View> previewBorders = new ArrayList<>(4);

    private int presetColorOne, presetColorTwo, presetColorThree,
            presetColorFour, presetColorFive, presetColorSix;

    /**
     * 1 dp and 2 dp in pixels, used as the preview images' padding so their background shows as a
     * frame.
     */
    private final int normalBorderWidth, selectedBorderWidth;

    public ColorPickerDialog(Context context, BitmapCallback listener) {
        super(context);

        this.context = context;
        this.listener = listener;

        // Set before setupDialog, whose showSelectedPreview already reads selectedBorderWidth.
        normalBorderWidth = ActivityUtils.dpToPx(context, 1.0F);
        selectedBorderWidth = ActivityUtils.dpToPx(context, 2.0F);

        setupDialog(context);

    }

    /**
     * Marks the stored choice when the dialog is built: an image code gives its preview the
     * imagePreviewChecked background, and anything else goes to selectCustomColor.
     */
    private void showSelectedPreview() {
        switch (savedColor) {
            case 1001:
                previewBorderOne.setVisibility(View.VISIBLE);
                previewImageOne.setPadding(selectedBorderWidth, selectedBorderWidth, selectedBorderWidth, selectedBorderWidth);
                previewImageOne.setBackgroundResource(DrawableIds.imagePreviewChecked);
                break;
            case 1002:
                previewBorderTwo.setVisibility(View.VISIBLE);
                previewImageTwo.setPadding(selectedBorderWidth, selectedBorderWidth, selectedBorderWidth, selectedBorderWidth);
                previewImageTwo.setBackgroundResource(DrawableIds.imagePreviewChecked);
                break;
            case 1003:
                previewBorderThree.setVisibility(View.VISIBLE);
                previewImageThree.setPadding(selectedBorderWidth, selectedBorderWidth, selectedBorderWidth, selectedBorderWidth);
                previewImageThree.setBackgroundResource(DrawableIds.imagePreviewChecked);
                break;
            case 1004:
                previewBorderFour.setVisibility(View.VISIBLE);
                previewImageFour.setPadding(selectedBorderWidth, selectedBorderWidth, selectedBorderWidth, selectedBorderWidth);
                previewImageFour.setBackgroundResource(DrawableIds.imagePreviewChecked);
                break;
            default:
                selectCustomColor(savedColor);
                break;
        }
    }

    /**
     * The custom colour picker calls this back after this dialog has been dismissed, so the view lists
     * are already empty. Only customColorView is updated. Unlike preset clicks, the choice is
     * stored here without pressing done.
     */
    private void applyPickedColor(int color) {
        pendingColor = color;

        createPreviewBitmap();

        // createPreviewBitmap has already copied color into savedColor, so this line stores the
        // picked colour.
        UserOptions.getInstance().setBackgroundIndex(savedColor);
    }

    /**
     * Marks the preview at selectedIndex and restores only those others whose border is showing;
     * an index outside 0 to 3, such as 100, clears them all.
     */
    private void updatePreviewBorders(int selectedIndex) {
        for (int i = 0; i < previewImages.size(); i++) {
            ImageView imageView = previewImages.get(i);
            View borderView = previewBorders.get(i);

            if (i == selectedIndex) {
                // Selected
                borderView.setVisibility(View.VISIBLE);
                imageView.setPadding(selectedBorderWidth, selectedBorderWidth, selectedBorderWidth, selectedBorderWidth);
                imageView.setBackgroundResource(DrawableIds.imagePreviewSelected);

            } else if (borderView.getVisibility() == View.VISIBLE) {
                borderView.setVisibility(View.GONE);
                imageView.setPadding(normalBorderWidth, normalBorderWidth, normalBorderWidth, normalBorderWidth);
                imageView.setBackgroundResource(DrawableIds.imagePreviewNormal);
            }
        }
    }

    /**
     * Same scheme for swatches: the selected one grows and shows its check, any other checked
     * swatch loses both, and 100 clears all. customColorView is hidden first, so a caller that
     * wants it shown must show it afterwards.
     */
    private void updateSwatchChecks(int selectedIndex) {
        customColorView.setVisibility(View.GONE);
        for (int i = 0; i < swatchViews.size(); i++) {
            View swatchView = swatchViews.get(i);
            View checkView = checkViews.get(i);

            if (i == selectedIndex) {
                // The custom swatch, last at index 7, grows to 1.16; the others grow to 1.4.
                float scale = (selectedIndex == swatchViews.size() - 1) ? 1.16F : 1.4F;

                swatchView.setScaleX(scale);
                swatchView.setScaleY(scale);
                checkView.setVisibility(View.VISIBLE);

            } else if (checkView.getVisibility() == View.VISIBLE) {
                swatchView.setScaleX(1.0F);
                swatchView.setScaleY(1.0F);
                checkView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The marks are refreshed before the callback, so they already match savedColor when the
     * listener gets the bitmap.
     */
    private void notifyListener() {
        updateSelection();

        if (listener != null) {
            listener.onBitmapReady(previewBitmap);
        }
    }

    private void createPreviewBitmap() {
        // The colour becomes the current choice here, but it is not persisted until done is
        // pressed or the custom picker calls back.
        savedColor = pendingColor;

        Point screen = ActivityUtils.getScreenSize(AppContext.get());

        // A new screen-sized bitmap each time, in RGB_565, which stores no alpha.
        previewBitmap = Bitmap.createBitmap(screen.x, screen.y, Bitmap.Config.RGB_565);
        previewBitmap.eraseColor(pendingColor);

        notifyListener();
    }

    /**
     * Image codes map to previews, e.g. 1003 to index 2, and clear every swatch; any other value
     * clears the previews and marks the colour's swatch.
     */
    private void updateSelection() {
        int selectedIndex;
        switch (savedColor) {
            case 1001:
                selectedIndex = 0;
                break;
            case 1002:
                selectedIndex = 1;
                break;
            case 1003:
                selectedIndex = 2;
                break;
            case 1004:
                selectedIndex = 3;
                break;
            default:
                updatePreviewBorders(100);
                selectCustomColor(savedColor);
                return;
        }

        updatePreviewBorders(selectedIndex);
        updateSwatchChecks(100);
    }

    @Override
    public void dismiss() {

        super.dismiss();

        // Emptying the lists turns the loops in updatePreviewBorders and updateSwatchChecks into
        // no-ops and makes every colour miss in presetColors.
        swatchViews.clear();
        checkViews.clear();
        presetColors.clear();
        previewImages.clear();
        previewBorders.clear();

        pendingColor = 0;
    }

    /**
     * Looks up each swatch, check, preview and border view, and routes clicks on the colour rows,
     * image buttons and done button to onClick, which tells them apart by view id.
     */
    private void bindViews(View view) {
        View cancelButton;
        View whiteSwatchRow, customSwatchRow,
                swatchOneRow, swatchTwoRow, swatchThreeRow, swatchFourRow, swatchFiveRow, swatchSixRow,
                row1, row2, row3, row4;

        whiteSwatchRow = view.findViewById(ViewIds.colorWhiteButton);
        swatchWhite = view.findViewById(ViewIds.colorWhiteSwatch);
        checkWhite = view.findViewById(ViewIds.colorWhiteCheck);

        swatchOneRow = view.findViewById(ViewIds.colorOneButton);
        swatchColorOne = view.findViewById(ViewIds.colorOneSwatch);
        checkColorOne = view.findViewById(ViewIds.colorOneCheck);

        swatchTwoRow = view.findViewById(ViewIds.colorTwoButton);
        swatchColorTwo = view.findViewById(ViewIds.colorTwoSwatch);
        checkColorTwo = view.findViewById(ViewIds.colorTwoCheck);

        swatchThreeRow = view.findViewById(ViewIds.colorThreeButton);
        swatchColorThree = view.findViewById(ViewIds.colorThreeSwatch);
        checkColorThree = view.findViewById(ViewIds.colorThreeCheck);

        swatchFourRow = view.findViewById(ViewIds.colorFourButton);
        swatchColorFour = view.findViewById(ViewIds.colorFourSwatch);
        checkColorFour = view.findViewById(ViewIds.colorFourCheck);

        swatchFiveRow = view.findViewById(ViewIds.colorFiveButton);
        swatchColorFive = view.findViewById(ViewIds.colorFiveSwatch);
        checkColorFive = view.findViewById(ViewIds.colorFiveCheck);

        swatchSixRow = view.findViewById(ViewIds.colorSixButton);
        swatchColorSix = view.findViewById(ViewIds.colorSixSwatch);
        checkColorSix = view.findViewById(ViewIds.colorSixCheck);

        customSwatchRow = view.findViewById(ViewIds.customColorButton);
        swatchCustom = view.findViewById(ViewIds.customColorSwatch);
        checkCustom = view.findViewById(ViewIds.customColorCheck);
        customColorView = view.findViewById(ViewIds.customColorRound);
        row1 = view.findViewById(ViewIds.imageOneButton);
        row2 = view.findViewById(ViewIds.imageTwoButton);
        row3 = view.findViewById(ViewIds.imageThreeButton);
        row4 = view.findViewById(ViewIds.imageFourButton);
        previewImageOne = view.findViewById(ViewIds.imageOnePreview);
        previewImageTwo = view.findViewById(ViewIds.imageTwoPreview);
        previewImageThree = view.findViewById(ViewIds.imageThreePreview);

        previewImageFour = view.findViewById(ViewIds.imageFourPreview);

        previewBorderOne = view.findViewById(ViewIds.imageOneBorder);
        previewBorderTwo = view.findViewById(ViewIds.imageTwoBorder);
        previewBorderThree = view.findViewById(ViewIds.imageThreeBorder);
        previewBorderFour = view.findViewById(ViewIds.imageFourBorder);

        cancelButton = view.findViewById(ViewIds.doneButton);

        cancelButton.setOnClickListener(this);

        whiteSwatchRow.setOnClickListener(this);

        swatchOneRow.setOnClickListener(this);
        swatchTwoRow.setOnClickListener(this);
        swatchThreeRow.setOnClickListener(this);
        swatchFourRow.setOnClickListener(this);
        swatchFiveRow.setOnClickListener(this);
        swatchSixRow.setOnClickListener(this);

        customSwatchRow.setOnClickListener(this);
        row1.setOnClickListener(this);
        row2.setOnClickListener(this);
        row3.setOnClickListener(this);
        row4.setOnClickListener(this);
    }

    /**
     * Must run before populateLists, which copies these fields into presetColors.
     */
    private void loadPresetColors() {
        presetColorOne = getContext().getResources().getColor(ColorIds.presetColorOne);
        presetColorTwo = getContext().getResources().getColor(ColorIds.presetColorTwo);
        presetColorThree = getContext().getResources().getColor(ColorIds.presetColorThree);
        presetColorFour = getContext().getResources().getColor(ColorIds.presetColorFour);
        presetColorFive = getContext().getResources().getColor(ColorIds.presetColorFive);
        presetColorSix = getContext().getResources().getColor(ColorIds.presetColorSix);
    }

    /**
     * List positions are what tie an index to a swatch, check, colour or preview, so entries must
     * be added in matching order.
     */
    private void populateLists() {
        swatchViews.add(swatchWhite);
        swatchViews.add(swatchColorOne);
        swatchViews.add(swatchColorTwo);
        swatchViews.add(swatchColorThree);
        swatchViews.add(swatchColorFour);
        swatchViews.add(swatchColorFive);
        swatchViews.add(swatchColorSix);
        swatchViews.add(swatchCustom);

        checkViews.add(checkWhite);
        checkViews.add(checkColorOne);
        checkViews.add(checkColorTwo);
        checkViews.add(checkColorThree);
        checkViews.add(checkColorFour);
        checkViews.add(checkColorFive);
        checkViews.add(checkColorSix);
        checkViews.add(checkCustom);

        // -1 is the int value of Color.WHITE (0xFFFFFFFF), the colour the white button sets.
        presetColors.add(-1);
        presetColors.add(presetColorOne);
        presetColors.add(presetColorTwo);
        presetColors.add(presetColorThree);
        presetColors.add(presetColorFour);
        presetColors.add(presetColorFive);
        presetColors.add(presetColorSix);

        previewImages.add(previewImageOne);
        previewImages.add(previewImageTwo);
        previewImages.add(previewImageThree);
        previewImages.add(previewImageFour);

        previewBorders.add(previewBorderOne);
        previewBorders.add(previewBorderTwo);
        previewBorders.add(previewBorderThree);
        previewBorders.add(previewBorderFour);
    }

    /**
     * Marks the swatch whose preset equals color, e.g. colour -1 finds white at index 0. A colour
     * with no preset marks the custom swatch at index 7 and paints customColorView with it.
     */
    private void selectCustomColor(int color) {
        int index = presetColors.indexOf(color);
        if (index >= 0) {
            updateSwatchChecks(index);
        } else {
            updateSwatchChecks(7);
            // Shown after updateSwatchChecks, which hides it.
            customColorView.setVisibility(View.VISIBLE);
            customColorView.setColor(color);
        }
    }

    /**
     * Colour rows only set pendingColor and fall through to createPreviewBitmap at the end; the
     * custom, image and done branches return early, and unknown ids do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();


        if (id == ViewIds.colorWhiteButton) {
            pendingColor = Color.WHITE;

        } else if (id == ViewIds.colorOneButton) {
            pendingColor = presetColorOne;

        } else if (id == ViewIds.colorTwoButton) {
            pendingColor = presetColorTwo;

        } else if (id == ViewIds.colorThreeButton) {
            pendingColor = presetColorThree;

        } else if (id == ViewIds.colorFourButton) {
            pendingColor = presetColorFour;

        } else if (id == ViewIds.colorFiveButton) {
            pendingColor = presetColorFive;

        } else if (id == ViewIds.colorSixButton) {
            pendingColor = presetColorSix;

        } else if (id == ViewIds.customColorButton) {
            // Seeds the second picker with the custom colour if its view is shown, or with white
            // (-1) if not.
            int initialColor = customColorView.isShown() ? customColorView.getColor() : -1;
            // A different class of the same name; it reports back through applyPickedColor once
            // this dialog is gone.
            new com.torsavia.aorecorder.artboard.dialog.ColorPickerDialog(context, initialColor, this::applyPickedColor).show();

            dismiss();
            return;
        } else {
            Bitmap bitmap;
            if (id == ViewIds.imageOneButton) {
                bitmap = BgBitmapManager.getInstance().getBitmap(0);
                // A missing image ignores the click and keeps the previous choice.
                if (bitmap == null) return;

                // Image picks skip createPreviewBitmap: the bitmap comes from BgBitmapManager and
                // savedColor takes the image code.
                previewBitmap = bitmap;
                savedColor = 1001;
                notifyListener();
                return;

            } else if (id == ViewIds.imageTwoButton) {
                bitmap = BgBitmapManager.getInstance().getBitmap(1);
                if (bitmap == null) return;

                previewBitmap = bitmap;
                savedColor = 1002;
                notifyListener();
                return;

            } else if (id == ViewIds.imageThreeButton) {
                bitmap = BgBitmapManager.getInstance().getBitmap(2);
                if (bitmap == null) return;

                previewBitmap = bitmap;
                savedColor = 1003;
                notifyListener();
                return;

            } else if (id == ViewIds.imageFourButton) {
                bitmap = BgBitmapManager.getInstance().getBitmap(3);
                if (bitmap == null) return;

                previewBitmap = bitmap;
                savedColor = 1004;
                notifyListener();
                return;

            } else {
                if (id == ViewIds.doneButton) {
                    // Preset and image choices are persisted only here.
                    UserOptions.getInstance().setBackgroundIndex(savedColor);

                    dismiss();
                }
                return;
            }
        }

        createPreviewBitmap();
    }

    /**
     * Order matters: preset colours load before populateLists copies them, views are bound before
     * the lists take them, and showSelectedPreview needs the filled lists.
     */
    public void setupDialog(Context context) {

        loadPresetColors();

        View contentView = LayoutInflater.from(context).inflate(LayoutIds.colorPickerDialog, null, false);

        bindViews(contentView);
        populateLists();
        showSelectedPreview();

        setView(contentView);

        // Touches outside the dialog don't close it.
        setCanceledOnTouchOutside(false);

        // Gives a full-width window anchored at the bottom, with no decor padding, its own
        // animation and a transparent background.
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams windowAttributes = window.getAttributes();
        windowAttributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowAttributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowAttributes.windowAnimations = StyleIds.bottomDialogAnimation;
        windowAttributes.gravity = Gravity.BOTTOM;
        window.setAttributes(windowAttributes);

        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Gets every bitmap the dialog produces, including picks not yet confirmed with done.
     */
    public interface BitmapCallback {

        void onBitmapReady(Bitmap resultBitmap);
    }
}
