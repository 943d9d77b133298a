/*
 * Drives a drawing toolbar of eight color circles, five shape buttons, a size seek bar and a clear
 * button, all wired to this one listener, which routes input to either the freehand DoodleView or
 * the MosaicView. The brushShape field decides the route: the mosaic shape turns doodle drawing
 * off and sends width and undo to the mosaic controller, while the other shapes set width and
 * color on the current DoodleItem from ItemUtils. Both views call back after each stroke or mosaic
 * addition so the clear button's state is refreshed. applyCanvasSize sizes the canvas and creates
 * or reactivates the DoodleItem the setters look up; when no current item exists those setters do
 * nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.jalralin.videoglitch.utils.widget.CheckableImageView;
import com.torsavia.aorecorder.brushtools.brush.DoodleItem;
import com.torsavia.aorecorder.brushtools.brush.DoodleView;
import com.torsavia.aorecorder.brushtools.brush.OnHandleBrushListener;
import com.torsavia.aorecorder.brushtools.utils.ItemHolder;
import com.torsavia.aorecorder.brushtools.utils.ItemUtils;
import com.torsavia.aorecorder.common.widget.view.CircleBrushSize;
import com.torsavia.aorecorder.common.widget.view.ColorCircle;

public class DoodleBrushPanel implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, OnHandleBrushListener, MosaicView.OnMosaicAddListener {
    /**
     * Shape codes stored in brushShape; SHAPE_MOSAIC is the only one routed to the mosaic
     * controller, and the others are also saved under the CurrentBrushShape preference.
     */
    private static final int SHAPE_DEFAULT = 0;
    private static final int SHAPE_TWO = 2;
    private static final int SHAPE_THREE = 3;
    private static final int SHAPE_FOUR = 4;
    private static final int SHAPE_MOSAIC = 5;

    private DoodleView doodleView;
    /**
     * Currently highlighted circle; set to the third circle by setupDoodleView and non-null from
     * then on, which selectColor relies on when it clears the old highlight.
     */
    private ColorCircle selectedColorCircle;
    /**
     * Read only by onClick; false until setInteractive(true), so clicks are ignored by default
     * while seek bar changes still apply.
     */
    private boolean enabled;
    private ColorCircle thirdColorCircle;
    private View toolbarView;
    private CircleBrushSize brushSizeView;
    private ColorCircle firstColorCircle;
    private ColorCircle secondColorCircle;
    private SeekBar sizeSeekBar;
    /**
     * Circle highlighted before the last color change; selectColor clears its highlight.
     */
    private ColorCircle previousColorCircle;
    private ColorCircle fourthColorCircle;
    private ColorCircle fifthColorCircle;
    private ColorCircle sixthColorCircle;
    private ColorCircle seventhColorCircle;
    private ColorCircle eighthColorCircle;
    private ImageView clearButton;
    private CheckableImageView shapeDefaultButton;
    private CheckableImageView shapeFourButton;
    private CheckableImageView shapeThreeButton;
    private CheckableImageView shapeTwoButton;
    private CheckableImageView shapeFiveButton;
    // Mosaic
    private final MosaicView mosaicController;
    private Context context;

    private int brushShape = SHAPE_DEFAULT;

    /**
     * Order matters: toolbarView, doodleView, clearButton, brushSizeView and mosaicController must
     * be set before bindViews, which looks up the toolbar children and calls selectShape and
     * updateClearButton; setupDoodleView runs after because it reads thirdColorCircle, which
     * bindViews assigns.
     */
    public DoodleBrushPanel(Activity activity, MosaicView mosaicController) {
        this.context = activity;
        this.mosaicController = mosaicController;
        this.mosaicController.setOnAddMosaicListener(this);
        toolbarView = activity.findViewById(R.id.brushToolbar);
        brushSizeView = activity.findViewById(R.id.brushSizePreview);
        doodleView = activity.findViewById(R.id.doodleView);
        clearButton = activity.findViewById(R.id.clearBrush);
        bindViews();
        setupDoodleView();
    }

    /**
     * Creates a DoodleItem with the canvas size as its origin when none is current, gives it a
     * texture and attaches it to the view; an existing item is only made active again and keeps
     * its old origin. Either way it ends up active in ItemHolder and current in ItemUtils.
     */
    private void saveBrushSettings(int width, int height) {
        DoodleItem brushSettings = ItemUtils.getCurrentDoodleItem();
        if (brushSettings == null) {
            brushSettings = new DoodleItem();
            ItemHolder.getInstance().setActiveItem(brushSettings);
            brushSettings.setOriginX(width);
            brushSettings.setOriginY(height);
            brushSettings.ensureTexture();
            doodleView.setDoodleItem(brushSettings);
        } else {
            ItemHolder.getInstance().setActiveItem(brushSettings);
        }
        ItemUtils.setCurrentItem(brushSettings);
    }

    /**
     * Undoes the last step rather than clearing everything. In mosaic mode the mosaic controller
     * undoes and true is returned without checking; otherwise the current item undoes only if it
     * has user paths, an undo result of -1 counts as failure, and the view is redrawn in every
     * case.
     */
    private boolean commitBrush() {
        boolean result = false;
        if (brushShape == SHAPE_MOSAIC) {
            mosaicController.undo();
            return true;
        } else {
            DoodleItem brushSettings = ItemUtils.getCurrentDoodleItem();
            if (brushSettings != null && brushSettings.hasUserPaths() && brushSettings.undo() != -1) {
                result = true;
            }
            invalidateDoodle();
            return result;
        }
    }

    /**
     * Unchecks all five buttons first so exactly one ends up checked. When click is true the
     * method stops there, leaving brushShape updated but no button checked, drawing mode unchanged
     * and the clear button not refreshed; every call in this class passes false.
     */
    private void selectShape(int shape, boolean click) {
        brushShape = shape;
        shapeDefaultButton.setChecked(false);
        shapeFourButton.setChecked(false);
        shapeThreeButton.setChecked(false);
        shapeTwoButton.setChecked(false);
        shapeFiveButton.setChecked(false);
        if (click) {
            return;
        }
        // Brush shapes are saved as a preference and take the preview's size converted from dp to
        // pixels; the mosaic shape disables doodle drawing, passes the raw seek bar progress
        // instead, and is not saved.
        if (brushShape != SHAPE_MOSAIC) {
            LanguageUtils.putInt("CurrentBrushShape", brushShape);
            doodleView.setCanDraw(true);
            setBrushWidth(DensityUtils.dpToPx(context, getBrushSizeView().getCurrentSize()));
        } else {
            doodleView.setCanDraw(false);
            mosaicController.ensureBitmaps();
            mosaicController.setPaintWidth(true, sizeSeekBar.getProgress());
        }
        (brushShape == SHAPE_FOUR ? shapeFourButton :
                brushShape == SHAPE_THREE ? shapeThreeButton :
                        brushShape == SHAPE_TWO ? shapeTwoButton :
                                brushShape == SHAPE_MOSAIC ? shapeFiveButton :
                                        shapeDefaultButton
        ).setChecked(true);
        // Needed because what counts as clearable depends on the shape: doodle paths for brush
        // shapes, mosaic paths for the mosaic.
        updateClearButton();
    }

    /**
     * Reselecting the current circle is a no-op. Otherwise the highlight moves and the color goes
     * to the size preview and to the current DoodleItem, also while the mosaic shape is selected.
     */
    private void selectColor(ColorCircle colorCircle) {
        if (selectedColorCircle == colorCircle) {
            return;
        }
        previousColorCircle = selectedColorCircle;
        selectedColorCircle = colorCircle;
        previousColorCircle.setIsSelected(false);
        selectedColorCircle.setIsSelected(true);
        CircleBrushSize brushSizeView = getBrushSizeView();
        if (brushSizeView != null) {
            brushSizeView.setInternalColor(selectedColorCircle.getColor());
        }
        setBrushColor(selectedColorCircle.getColor());
    }

    /**
     * Shrinks one side so width:height matches targetWidth:targetHeight, keeping the other side;
     * the cross-multiplication picks which. 1920x1080 to 1:1 gives 1920 > 1080, so width becomes
     * 1080; 1000x1000 to 16:9 gives 9000 < 16000, so height becomes round(562.5) = 563. The
     * products are int, so inputs whose products pass Integer.MAX_VALUE wrap before the
     * comparison.
     */
    public static CellSize calculateFitSize(int width, int height, int targetWidth, int targetHeight) {

        if (width * targetHeight > height * targetWidth) {
            width = Math.round(height * targetWidth * 1.0f / targetHeight);
        } else {
            height = Math.round(width * targetHeight * 1.0f / targetWidth);
        }
        return new CellSize(width, height);
    }

    /**
     * Shared by every seek bar progress event. With no size preview it returns early and neither
     * width changes; otherwise the preview takes the progress first and the doodle width is read
     * back from it in dp.
     */
    private void onBrushSizeChanged(int progress) {
        CircleBrushSize brushSizeView = getBrushSizeView();
        if (brushSizeView == null) {
            return;
        }
        brushSizeView.setCurrentProgress(progress);
        if (brushShape == SHAPE_MOSAIC) {
            mosaicController.setPaintWidth(true, progress);
        } else {
            setBrushWidth(DensityUtils.dpToPx(context, brushSizeView.getCurrentSize()));
        }
    }

    /**
     * Returns false and changes nothing when ItemUtils has no current DoodleItem.
     */
    private boolean setBrushColor(int color) {  // 设置笔刷颜色
        DoodleItem brushSettings = ItemUtils.getCurrentDoodleItem();
        if (brushSettings != null) {
            brushSettings.setColor(color);
            return true;
        }
        return false;
    }

    /**
     * Same null rule as setBrushColor; the width is already in pixels here.
     */
    private boolean setBrushWidth(float width) {    // 设置笔刷宽度
        DoodleItem brushSettings = ItemUtils.getCurrentDoodleItem();
        if (brushSettings != null) {
            brushSettings.setSize(width);
            return true;
        }
        return false;
    }

    private CircleBrushSize getBrushSizeView() {
        return brushSizeView;
    }

    @Override
    public void onMosaicAdded() {
        updateClearButton();
    }

    @Override
    public boolean interceptBrush() {
        return false;
    }

    /**
     * Called by the DoodleView after a stroke so the clear button becomes usable once there is
     * something to undo.
     */
    @Override
    public void onBrushDrawn() {
        updateClearButton();
    }

    @Override
    public void onClick(View view) {
        if (!enabled) {
            return;
        }
        int id = view.getId();
        if (id == R.id.colorCircle1) {
            selectColor(firstColorCircle);
        } else if (id == R.id.colorCircle2) {
            selectColor(secondColorCircle);
        } else if (id == R.id.colorCircle3) {
            selectColor(thirdColorCircle);
        } else if (id == R.id.colorCircle4) {
            selectColor(fourthColorCircle);
        } else if (id == R.id.colorCircle5) {
            selectColor(fifthColorCircle);
        } else if (id == R.id.colorCircle6) {
            selectColor(sixthColorCircle);
        } else if (id == R.id.colorCircle7) {
            selectColor(seventhColorCircle);
        } else if (id == R.id.colorCircle8) {
            selectColor(eighthColorCircle);
        } else if (id == R.id.clearBrush) {
            commitBrush();
            updateClearButton();
        } else if (id == R.id.shapeDefault) {
            selectShape(SHAPE_DEFAULT, false);
        } else if (id == R.id.shapeFour) {
            selectShape(SHAPE_FOUR, false);
        } else if (id == R.id.shapeThree) {
            selectShape(SHAPE_THREE, false);
        } else if (id == R.id.shapeTwo) {
            selectShape(SHAPE_TWO, false);
        } else if (id == R.id.shapeMosaic) {
            selectShape(SHAPE_MOSAIC, false);
        }

    }

    /**
     * Runs for user drags and programmatic progress changes alike, since fromUser is not checked.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        onBrushSizeChanged(progress);
    }

    /**
     * The size preview is shown only while the user drags the seek bar and hidden again on
     * release.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        CircleBrushSize brushSizeView = getBrushSizeView();
        if (brushSizeView == null) {
            return;
        }
        brushSizeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        CircleBrushSize brushSizeView = getBrushSizeView();
        if (brushSizeView == null) {
            return;
        }
        brushSizeView.setVisibility(View.GONE);
    }

    private void setupDoodleView() {
        doodleView.setOnHandleBrushListener(this);
        doodleView.setSupportChangeShapeBrush(true);
        // Both start at the third circle so the first color change has a previous circle to clear;
        // this method does not set the third circle's highlight itself.
        selectedColorCircle = previousColorCircle = thirdColorCircle;
    }

    /**
     * Every circle gets the same outside color and every control shares this listener. The closing
     * selectShape call sets the default shape, checks its button, turns drawing on and refreshes
     * the clear button, so clearButton and doodleView must already be bound.
     */
    private void bindViews() {
        sizeSeekBar = toolbarView.findViewById(R.id.brushSizeSeekBar);
        firstColorCircle = toolbarView.findViewById(R.id.colorCircle1);
        secondColorCircle = toolbarView.findViewById(R.id.colorCircle2);
        thirdColorCircle = toolbarView.findViewById(R.id.colorCircle3);
        fourthColorCircle = toolbarView.findViewById(R.id.colorCircle4);
        fifthColorCircle = toolbarView.findViewById(R.id.colorCircle5);
        sixthColorCircle = toolbarView.findViewById(R.id.colorCircle6);
        seventhColorCircle = toolbarView.findViewById(R.id.colorCircle7);
        eighthColorCircle = toolbarView.findViewById(R.id.colorCircle8);
        firstColorCircle.setOutSideColor(context.getResources().getColor(R.color.colorCircleOutside));
        secondColorCircle.setOutSideColor(context.getResources().getColor(R.color.colorCircleOutside));
        thirdColorCircle.setOutSideColor(context.getResources().getColor(R.color.colorCircleOutside));
        fourthColorCircle.setOutSideColor(context.getResources().getColor(R.color.colorCircleOutside));
        fifthColorCircle.setOutSideColor(context.getResources().getColor(R.color.colorCircleOutside));
        sixthColorCircle.setOutSideColor(context.getResources().getColor(R.color.colorCircleOutside));
        seventhColorCircle.setOutSideColor(context.getResources().getColor(R.color.colorCircleOutside));
        eighthColorCircle.setOutSideColor(context.getResources().getColor(R.color.colorCircleOutside));
        sizeSeekBar.setOnSeekBarChangeListener(this);
        firstColorCircle.setOnClickListener(this);
        secondColorCircle.setOnClickListener(this);
        thirdColorCircle.setOnClickListener(this);
        fourthColorCircle.setOnClickListener(this);
        fifthColorCircle.setOnClickListener(this);
        sixthColorCircle.setOnClickListener(this);
        seventhColorCircle.setOnClickListener(this);
        eighthColorCircle.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        shapeDefaultButton = toolbarView.findViewById(R.id.shapeDefault);
        shapeFourButton = toolbarView.findViewById(R.id.shapeFour);
        shapeThreeButton = toolbarView.findViewById(R.id.shapeThree);
        shapeTwoButton = toolbarView.findViewById(R.id.shapeTwo);
        shapeFiveButton = toolbarView.findViewById(R.id.shapeMosaic);
        shapeDefaultButton.setOnClickListener(this);
        shapeFourButton.setOnClickListener(this);
        shapeThreeButton.setOnClickListener(this);
        shapeTwoButton.setOnClickListener(this);
        shapeFiveButton.setOnClickListener(this);
        selectShape(SHAPE_DEFAULT, false);
    }

    /**
     * Casts the context to Activity, which holds because the constructor stores its Activity
     * argument there.
     */
    private boolean isActivityAlive() {
        return context != null && !((Activity) context).isFinishing();
    }

    public boolean hasBrushSettings() {
        return ItemUtils.getCurrentDoodleItem() != null
                && ItemUtils.getCurrentDoodleItem().hasUserPaths();
    }

    private void invalidateDoodle() {
        if (!isActivityAlive()) {
            return;
        }
        if (doodleView != null) {
            doodleView.invalidate();
        }
    }

    /**
     * Half alpha (128 of 255) plus disabled marks the button as unusable when the current mode has
     * nothing to undo.
     */
    private void updateClearButton() {
        boolean clearable = false;

        if (brushShape != SHAPE_MOSAIC) {
            clearable = hasBrushSettings();
        } else {
            clearable = mosaicController.hasPaths();
        }

        if (clearable) {
            clearButton.setImageAlpha(255);
        } else {
            clearButton.setImageAlpha(128);
        }
        clearButton.setClickable(clearable);
        clearButton.setEnabled(clearable);

    }

    /**
     * Only onClick reads this flag.
     */
    public void setInteractive(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Resizes the doodle view through its layout params and turns drawing on even if the mosaic
     * shape is selected, then creates or reactivates the brush item with the same width and height
     * as its origin.
     */
    public void applyCanvasSize(CellSize size) {
        ViewGroup.LayoutParams layoutParams = doodleView.getLayoutParams();
        layoutParams.width = size.getWidth();
        layoutParams.height = size.getHeight();
        doodleView.setLayoutParams(layoutParams);
        doodleView.setCanDraw(true);
        saveBrushSettings(size.getWidth(), size.getHeight());
    }


}
