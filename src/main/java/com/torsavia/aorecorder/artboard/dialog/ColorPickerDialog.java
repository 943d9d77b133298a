/*
 * Bottom-anchored dialog that lets the user pick a drawing color from seven fixed swatches, an
 * eighth custom swatch or a 13-column grid of preset colors, and reports the choice only when the
 * confirm button is tapped. The constructor builds everything through initWindow, which binds
 * views, resolves the five resource colors, fills the index-aligned swatch, check and color lists,
 * sets up the grid and highlights the swatch matching the starting color. Taps on swatches or grid
 * cells only update selectedColor and the highlight, while confirm passes selectedColor to the
 * listener and dismisses. initialColor doubles as the custom color: a grid pick overwrites it, so
 * the custom swatch and the grid check mark both follow the latest grid choice.
 */
package com.torsavia.aorecorder.artboard.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.aorecorder.artboard.R;
import com.torsavia.aorecorder.common.base.BaseAdapter;
import com.torsavia.aorecorder.common.utils.UIUtils;
import com.torsavia.aorecorder.common.widget.view.ColorRoundView;

import java.util.ArrayList;

public class ColorPickerDialog extends AlertDialog
        implements View.OnClickListener {

    /**
     * Grid of preset colors; its adapter and corner clipping are set up in setupColorGrid.
     */
    private RecyclerView colorGrid;

    /**
     * Swatch views in display order; populateSwatches puts them into swatchViews so indices 0 to 6
     * are the fixed colors and 7 is the custom swatch.
     */
    private View firstSwatch, secondSwatch, thirdSwatch,
            fourthSwatch, fifthSwatch, sixthSwatch, seventhSwatch, customSwatch;

    /**
     * Check marks shown over the selected swatch, paired by position with the swatch fields above.
     */
    private View firstCheck, secondCheck, thirdCheck,
            fourthCheck, fifthCheck, sixthCheck, seventhCheck, eighthCheck;

    private View confirmButton;

    private ColorRoundView customColorPreview;

    /**
     * Color handed to the listener on confirm; it starts as the constructor's initialColor and
     * changes on every swatch or grid tap.
     */
    @ColorInt
    private int selectedColor = Color.BLACK;

    private OnColorChangedListener listener;

    /**
     * Starting color, later replaced by each grid pick; it decides which grid cell shows a check
     * and which color the custom swatch shows.
     */
    private int initialColor;

    Context context;

    /**
     * Colors shown in the grid, in grid order, as packed ARGB ints; setupColorGrid copies them
     * into the adapter's list.
     */
    int[] presetColors = {
            -16777216, -10747887, -10417408, -10410752, -10406912, -10402048, -14336000, -16176384, -16768215,
            -16767130, -16578478, -15596744, -11402439, -14277082, -8257516, -7924736, -7915520, -7910144, -7903232,
            -12622336, -15511040, -16758961, -16762228, -16379528, -14547106, -8911280, -10921639, -5765350, -5431038,
            -5419520, -5412864, -5403904, -10777600, -14452732, -16749195, -16756557, -15719522, -13037435, -6418328,
            -7566196, -3206366, -2869235, -2856184, -2848762, -2838266, -8604923, -13066739, -16214116, -16159271,
            -14861884, -11330133, -3924609, -4210753, -712147, -371684, -357354, -348908, -337132, -6235887, -11353062,
            -15482174, -15167233, -13675285, -9294127, -1364074, -2500135, -45745, -34235, -22208, -15043, -5059,
            -4528585, -9187011, -13185079, -12539393, -10912009, -7187234, -566869, -1513240, -34699, -25490, -16279,
            -10650, -2714, -2887071, -6955420, -10691629, -9846529, -8018433, -5013525, -31296, -328966, -23650, -17514,
            -10863, -6769, -1137, -1376369, -4723825, -7870242, -7219713, -5388545, -2904585, -21038, -1, -13113,
            -10049, -6214, -3656, -72, -720968, -2492482, -4852244, -4528129, -2693889, -1057793, -10521};

    /**
     * Swatches and check marks by index; highlightSwatch walks both lists together, so they need
     * the same length and order.
     */
    ArrayList<View> swatchViews = new ArrayList<>(8);
    ArrayList<View> checkViews = new ArrayList<>(8);
    /**
     * Colors of the seven fixed swatches, used by selectInitialSwatch to find which one matches
     * the starting color; the custom swatch has no entry here.
     */
    ArrayList<Integer> swatchColors = new ArrayList<>(7);

    /**
     * Resource colors for swatches 2 to 6, read in loadSwatchColors.
     */
    private int presetColor1, presetColor2, presetColor3, presetColor4, presetColor5;

    /**
     * Both color fields and the listener are stored before initWindow, because building the grid
     * and the initial highlight already read initialColor.
     */
    public ColorPickerDialog(@NonNull Context context,
                             int initialColor,
                             OnColorChangedListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.initialColor = initialColor;
        this.selectedColor = initialColor;
        initWindow(context);
    }

    /**
     * Finds every view in the inflated layout and registers this dialog as click listener on the
     * eight swatch buttons and the confirm button; onClick tells them apart by the same ids. The
     * tappable button and the swatch view that gets scaled are separate views.
     */
    private void bindViews(View root) {
        colorGrid     = root.findViewById(R.id.x0);
        confirmButton = root.findViewById(R.id.b);

        View blackBtn = root.findViewById(R.id.f);
        firstSwatch   = root.findViewById(R.id.M0);
        firstCheck    = root.findViewById(R.id.T);

        View whiteBtn = root.findViewById(R.id.I);
        secondSwatch  = root.findViewById(R.id.Y0);
        secondCheck   = root.findViewById(R.id.f0);

        View presetBtn1 = root.findViewById(R.id.B);
        thirdSwatch = root.findViewById(R.id.X0);
        thirdCheck  = root.findViewById(R.id.e0);

        View presetBtn2 = root.findViewById(R.id.J);
        fourthSwatch = root.findViewById(R.id.Z0);
        fourthCheck  = root.findViewById(R.id.g0);

        View presetBtn3 = root.findViewById(R.id.t);
        fifthSwatch = root.findViewById(R.id.V0);
        fifthCheck  = root.findViewById(R.id.c0);

        View presetBtn4 = root.findViewById(R.id.g);
        sixthSwatch = root.findViewById(R.id.N0);
        sixthCheck  = root.findViewById(R.id.U);

        View presetBtn5 = root.findViewById(R.id.z);
        seventhSwatch = root.findViewById(R.id.W0);
        seventhCheck  = root.findViewById(R.id.d0);

        View custom = root.findViewById(R.id.q);
        customSwatch = root.findViewById(R.id.J0);
        eighthCheck  = root.findViewById(R.id.K0);

        customColorPreview = root.findViewById(R.id.I0);

        confirmButton.setOnClickListener(this);
        blackBtn.setOnClickListener(this);
        whiteBtn.setOnClickListener(this);
        presetBtn1.setOnClickListener(this);
        presetBtn2.setOnClickListener(this);
        presetBtn3.setOnClickListener(this);
        presetBtn4.setOnClickListener(this);
        presetBtn5.setOnClickListener(this);
        custom.setOnClickListener(this);
    }

    private void initWindow(Context context) {
        // Inflated without a parent; setView attaches it to the dialog afterwards.
        View content = LayoutInflater.from(context)
                .inflate(R.layout.artboard_color_picker, null, false);

        bindViews(content);

        // Order matters: the resource colors must be loaded before populateSwatches boxes them
        // into swatchColors, otherwise the list would hold zeros, and the lists must be filled
        // before selectInitialSwatch looks up and highlights an index.
        loadSwatchColors();
        populateSwatches();
        setupColorGrid();
        selectInitialSwatch();

        setView(content);

        // Removes the decor view's padding, stretches the window to full width at content height,
        // pins it to the bottom edge with the bottom_dialog_animation style and makes the window
        // background transparent, so only the inflated layout is visible.
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.windowAnimations = R.style.bottom_dialog_animation;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void populateSwatches() {
        // Swatch views in order (used by highlightSwatch and selectInitialSwatch)
        swatchViews.add(firstSwatch);
        swatchViews.add(secondSwatch);
        swatchViews.add(thirdSwatch);
        swatchViews.add(fourthSwatch);
        swatchViews.add(fifthSwatch);
        swatchViews.add(sixthSwatch);
        swatchViews.add(seventhSwatch);
        swatchViews.add(customSwatch);

        // Check views at matching indices
        checkViews.add(firstCheck);
        checkViews.add(secondCheck);
        checkViews.add(thirdCheck);
        checkViews.add(fourthCheck);
        checkViews.add(fifthCheck);
        checkViews.add(sixthCheck);
        checkViews.add(seventhCheck);
        checkViews.add(eighthCheck);

        // Cache the 7 preset colors, index-aligned with swatchViews[0..6]
        swatchColors.add(Color.BLACK);
        swatchColors.add(Color.WHITE);
        swatchColors.add(presetColor1);
        swatchColors.add(presetColor2);
        swatchColors.add(presetColor3);
        swatchColors.add(presetColor4);
        swatchColors.add(presetColor5);
    }

    /**
     * Puts the preset colors into a grid adapter whose cells show their color and a check only
     * when the color equals initialColor; taps go to onGridColorPicked. Columns are fixed at 13,
     * and the grid corners are clipped with an 8dp radius through RecyclerViewCornerRadius.
     */
    private void setupColorGrid() {
        ArrayList<Integer> colors = new ArrayList<>();
        for (int swatchColor : presetColors) {
            colors.add(swatchColor);
        }

        final BaseAdapter<Integer> gridAdapter = new BaseAdapter<Integer>(context, colors, R.layout.artboard_color_grid_item) {
            @Override
            public void bindView(MyHolder holder, Integer color, int position) {
                View swatch = holder.findView(R.id.m0);
                View check  = holder.findView(R.id.n0);

                // The null check guards the unboxing done by the equality test below.
                if (color != null) {
                    try {
                        swatch.setBackgroundColor(color);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // For example, if initialColor equals the first preset value, only the first
                    // cell shows its check after binding.
                    if (initialColor == color) {
                        check.setVisibility(View.VISIBLE);
                    } else {
                        check.setVisibility(View.GONE);
                    }
                } else {
                    check.setVisibility(View.GONE);
                }
            }
        };

        // The adapter's own list is passed along, so the tapped position maps straight to its
        // color.
        gridAdapter.setOnItermClickListener((view, position) ->
                onGridColorPicked(colors, gridAdapter, view, position)
        );

        GridLayoutManager layoutManager = new GridLayoutManager(context, 13);
        colorGrid.setLayoutManager(layoutManager);
        colorGrid.setAdapter(gridAdapter);
        // setCornerRadius runs right after construction, before the grid's first layout, so the
        // clip path built on that layout uses the 8dp radius.
        RecyclerViewCornerRadius cornerRadius = new RecyclerViewCornerRadius(colorGrid);
        cornerRadius.setCornerRadius(UIUtils.dpToPx(context, 8f));
        colorGrid.addItemDecoration(cornerRadius);

    }

    /**
     * Resolves the five swatch colors from resources as packed ARGB ints.
     */
    private void loadSwatchColors() {
        presetColor1 = getContext().getResources().getColor(R.color.artboard_picker_color_1);
        presetColor2 = getContext().getResources().getColor(R.color.artboard_picker_color_2);
        presetColor3 = getContext().getResources().getColor(R.color.artboard_picker_color_3);
        presetColor4 = getContext().getResources().getColor(R.color.artboard_picker_color_4);
        presetColor5 = getContext().getResources().getColor(R.color.artboard_picker_color_5);
    }

    /**
     * Highlights the fixed swatch whose color equals initialColor, falling back to the custom
     * swatch. For example, Color.WHITE gives indexOf 1 and the second swatch is enlarged, while a
     * color not in swatchColors gives -1, so index 7 is highlighted and the preview shows that
     * color. If two swatches share a color, indexOf takes the first.
     */
    private void selectInitialSwatch() {
        int idx = swatchColors.indexOf(initialColor);
        if (idx >= 0) {
            highlightSwatch(idx);
        } else {
            // custom swatch
            highlightSwatch(7);
            // Must come after highlightSwatch, which hides the preview; swapping the lines would
            // leave it hidden.
            customColorPreview.setVisibility(View.VISIBLE);
            customColorPreview.setColor(initialColor);
        }
    }

    /**
     * Treats a grid tap as a custom color: the custom swatch is highlighted and previews the pick,
     * and both selectedColor and initialColor take it. Overwriting initialColor moves the grid
     * check mark to the tapped cell on notifyDataSetChanged and makes a later tap on the custom
     * swatch restore this color.
     */
    private void onGridColorPicked(ArrayList colors, BaseAdapter gridAdapter, View view, int position) {
        int picked = (int) colors.get(position);
        highlightSwatch(7);
        customColorPreview.setVisibility(View.VISIBLE);
        customColorPreview.setColor(picked);
        selectedColor = picked;
        initialColor = picked;
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Enlarges the swatch at index and shows its check, resetting every other swatch to scale 1
     * with its check gone. The custom preview is hidden first, so callers that want it must make
     * it visible afterwards. Index 7 is scaled by 1.16 and the fixed swatches by 1.4; an index
     * outside 0 to 7 leaves all swatches unselected.
     */
    private void highlightSwatch(int index) {
        customColorPreview.setVisibility(View.GONE);
        for (int i = 0; i < swatchViews.size(); i++) {
            View sw = swatchViews.get(i);
            View ck = checkViews.get(i);
            if (i == index) {
                // The last (custom) swatch is enlarged less than the presets
                if (index == swatchViews.size()-1) {
                    sw.setScaleX(1.16f); sw.setScaleY(1.16f);
                } else {
                    sw.setScaleX(1.4f); sw.setScaleY(1.4f);
                }
                ck.setVisibility(View.VISIBLE);
            } else {
                sw.setScaleX(1.0f); sw.setScaleY(1.0f);
                ck.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.f) {
            highlightSwatch(0);
            selectedColor = Color.BLACK;

        } else if (id == R.id.I) {
            highlightSwatch(1);
            selectedColor = Color.WHITE;
        } else if (id == R.id.B) {
            highlightSwatch(2);
            selectedColor = presetColor1;
        } else if (id == R.id.J) {
            highlightSwatch(3);
            selectedColor = presetColor2;
        } else if (id == R.id.t) {
            highlightSwatch(4);
            selectedColor = presetColor3;
        } else if (id == R.id.g) {
            highlightSwatch(5);
            selectedColor = presetColor4;
        } else if (id == R.id.z) {
            highlightSwatch(6);
            selectedColor = presetColor5;
        } else if (id == R.id.q) {
            highlightSwatch(7);
            customColorPreview.setVisibility(View.VISIBLE);
            customColorPreview.setColor(initialColor);
            selectedColor = initialColor;
        } else if (id == R.id.b) {
            // With no listener the dialog still closes, reporting nothing.
            if (listener != null) listener.onColorChanged(selectedColor);
            dismiss();
        }
    }

    /**
     * Receives the confirmed color as a packed ARGB int.
     */
    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }
}
