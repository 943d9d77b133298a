/*
 * Hosts a full-screen whiteboard. onCreate builds fixed DoodleParams and a white, screen-sized
 * RGB_565 background, and initViews then creates an UndoableDoodleView, wraps it in a selection
 * manager and touch detector, and wires the toolbar views to onClick. Color slot, shape and size
 * choices go to the Doodle and are mirrored in the shared ToolState singleton and in icon images.
 * Stickers arrive from StickerFragment as EventBus events and are placed on the canvas by
 * onStickerSelectEvent. Saving goes through the doodle's onSaved callback into SaveBitmapTask,
 * which writes a JPEG off the main thread, records it in the database and opens the result screen.
 */
package com.torsavia.aorecorder.artboard;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.torsavia.aorecorder.artboard.core.DoodleParams;
import com.torsavia.aorecorder.artboard.helper.BgBitmapManager;
import com.torsavia.aorecorder.artboard.sticker.StickerFragment;
import com.torsavia.aorecorder.artboard.sticker.constants.StickerExitEvent;
import com.torsavia.aorecorder.artboard.sticker.constants.StickerSelectEvent;
import com.torsavia.aorecorder.artboard.utils.ItemStickerHelper;
import com.torsavia.aorecorder.common.base.AppConfig;
import com.torsavia.aorecorder.common.utils.db.DataBaseImpl;
import com.torsavia.aorecorder.common.utils.db.beans.NewImgBean;
import com.torsavia.aorecorder.common.widget.view.CircleBrushSize;
import com.torsavia.aorecorder.common.widget.view.ColorRoundView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.Analytics;
import unnamed.Colors;
import unnamed.ClickUtils;
import unnamed.LanguageUtils;
import unnamed.MediaFolders;
import unnamed.PenType;
import unnamed.RecorderPathUtils;
import unnamed.ImageSavedEvent;
import unnamed.ResultNavigator;
import unnamed.ShapeType;
import unnamed.ExitElementCallback;
import unnamed.Doodle;
import unnamed.TouchDetector;
import unnamed.Ids;
import unnamed.ActivityHolder;
import unnamed.ItemColor;
import unnamed.DoodleView;
import unnamed.BaseItem;
import unnamed.Layouts;
import unnamed.BaseActivity;
import unnamed.ActivityUtils;
import unnamed.ColorPickerDialog;
import unnamed.ItemListener;
import unnamed.DoodleListener;
import unnamed.Drawables;
import unnamed.DoodlePen;
import unnamed.MediaFilter;
import unnamed.SelectableItem;
import unnamed.DateFormats;
import unnamed.ToolState;
import unnamed.DialogHelper;
import unnamed.StickerItem;
import unnamed.SolidColor;
import unnamed.BitmapUtils;
import unnamed.AppContext;

/**
 * The class is its own click and seek bar listener, so onClick dispatches on view id and the size
 * seek bar reports to onProgressChanged.
 */
@Route(path = "/doodle/artboard")
public class ArtBoardActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Creates the screenshot directory if needed and returns a File inside it, or null when the
     * directory is not writable; SaveBitmapTask calls toString on the result inside a try, so a
     * null turns into a caught exception and a null task result.
     */
    public static File getOutputFile(String str) {
        File file = new File(MediaFolders.getScreenshotDir());
        file.mkdirs();
        if (file.canWrite()) {
            return new File(file, str);
        }
        return null;
    }
    /**
     * White bitmap the size of the screen, made in onCreate and handed to the doodle view as its
     * starting image.
     */
    private Bitmap background;
    /**
     * Filled from the "key_doodle_params" extra by the generated injector, assigned a locally
     * built instance in onCreate, and carried through instance state under the same key.
     */
    @Autowired(name = "key_doodle_params")
    public DoodleParams doodleParams;
    
    /**
     * doodleLayer and doodle hold the same UndoableDoodleView: doodleLayer is used for view-level
     * calls (edit mode, touch listener, layout), doodle for drawing state (pen, color, size,
     * items).
     */
    private DoodleView doodleLayer;
    
    private Doodle doodle;
    
    /**
     * Tracks which item on the doodle is selected and receives the selection callbacks set up in
     * initDoodleView; undo and leaving edit mode both clear its selection.
     */
    private SkinConfig selectionManager;
    
    /**
     * Returns a uniform int in the inclusive range [i, i2]: randomInt(5, 880) gives nextInt(876)
     * plus 5, so 5..880. Random.nextInt throws when its bound is not positive, which happens when
     * i2 is less than i.
     */
    private int randomInt(int i, int i2) {
        return new Random().nextInt((i2 - i) + 1) + i;
    }
    /**
     * Last bitmap loaded from a sticker selection; addSticker creates a sticker only while this
     * bitmap is valid.
     */
    private Bitmap stickerBitmap;
    private StickerItem currentSticker;
    private FrameLayout canvasContainer;
    private Point screenSize;
    private View shapePanel;
    private View bottomPanel;
    /**
     * Default size per pen type, filled in onReady once the doodle knows its unit size.
     */
    private Map<DoodlePen, Float> toolSizes = new HashMap<>();
    private View sizePanel;
    private CircleBrushSize brushSizeView;
    private AppCompatSeekBar sizeSeekBar;
    private AlphaAnimation fadeInAnimation;
    private AlphaAnimation fadeOutAnimation;
    private View toolsPanel;
    private View scaleHintView;
    /**
     * Persisted flag that stays false until the first sticker is placed; that first sticker is
     * centered and the scale hint is shown once.
     */
    private boolean showScaleHint;
    /**
     * Whether the custom size panel is open; showToolsTask brings the panel back only when this is
     * true, and touching the canvas or choosing a preset size clears it.
     */
    private boolean sizePanelVisible;
    
    private Runnable hideToolsTask;
    
    private Runnable showToolsTask;
    /**
     * Whether the canvas has items; the clear button does nothing while this is false.
     */
    private boolean canUndo;
    
    private AppCompatTextView undoButton;
    
    /**
     * Both backgrounds are loaded in onCreate before initViews, because initViews calls
     * setUndoEnabled(false), which reads them.
     */
    private Drawable undoDisabledBackground;
    
    private Drawable undoEnabledBackground;
    
    private ColorRoundView colorRoundView;
    private ImageView undoIcon;
    private ImageView redoIcon;
    
    /**
     * Pen, color and size in effect when the sticker button was tapped; onStickerExitEvent puts
     * them back. All three are set together, so a non-null savedPen means a full snapshot exists.
     */
    DoodlePen savedPen = null;
    
    ItemColor savedColor = null;
    
    Float savedSize = null;
    
    /**
     * toolButtons and toolPanels are parallel lists indexed by color slot 0..3 (black, second,
     * third, custom): the swatch views that get scaled and the marks shown for the chosen slot.
     * selectToolButton reads both with the same index, so they must keep the same length and
     * order.
     */
    ArrayList<View> toolButtons = new ArrayList<>(4);
    
    ArrayList<View> toolPanels = new ArrayList<>(4);
    
    /**
     * Each of these flags lets its analytics event fire at most once per activity instance.
     */
    private boolean logSaveOnce = true;
    private boolean logStickerOnce = true;
    
    private boolean logBackgroundOnce = true;
    
    /**
     * penIcon and shapeIcon1..3 are bound to the small, medium, large and custom size icons;
     * updateSizeIcons sets their images.
     */
    private AppCompatImageView penIcon;
    
    private AppCompatImageView shapeIcon1;
    
    private AppCompatImageView shapeIcon2;
    
    private AppCompatImageView shapeIcon3;
    
    /**
     * sizeIconBase and sizeIcon1..5 are bound to the pen, eraser, rectangle, circle, arrow and
     * line icons; updateShapeIcons sets their images.
     */
    private AppCompatImageView sizeIconBase;
    
    private AppCompatImageView sizeIcon1;
    
    private AppCompatImageView sizeIcon2;
    
    private AppCompatImageView sizeIcon3;
    
    private AppCompatImageView sizeIcon4;
    
    private AppCompatImageView sizeIcon5;
    /**
     * Set when the user leaves; SaveBitmapTask.onPostExecute checks it and finishes the activity
     * when it is true.
     */
    private boolean exitRequested;
    /**
     * An empty canvas finishes at once; with at least one item a confirmation dialog is shown
     * first.
     */
    private void exitWithConfirm() {
        if (this.doodle.getItemCount() > 0) {
            DialogHelper.showConfirmDialog(this, new DialogInterface.OnClickListener() { 
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Only the callback value 1 leads to finishing; any other value leaves the
                    // activity open.
                    if (i == 1) {
                        ArtBoardActivity.this.exitRequested = true;
                        ArtBoardActivity.this.finish();
                    }
                }
            });
            return;
        }
        this.exitRequested = true;
        finish();
    }
    
    /**
     * Views that are not VISIBLE are left alone, so a repeated hide does not restart the fade;
     * clearAnimation cancels a fade still running before the fade-out starts.
     */
    private void hideView(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        view.clearAnimation();
        view.startAnimation(this.fadeOutAnimation);
        view.setVisibility(View.GONE);
    }
    
    /**
     * Both fades last 150 ms and are shared by every panel. The two runnables read the panel
     * fields when they run, not when they are created, so they see the views found in initViews.
     */
    private void initAnimations() {
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        this.fadeInAnimation = fadeIn;
        fadeIn.setDuration(150L);
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        this.fadeOutAnimation = fadeOut;
        fadeOut.setDuration(150L);
        this.hideToolsTask = new Runnable() { 
            @Override
            public void run() {
                ArtBoardActivity artBoardActivity = ArtBoardActivity.this;
                artBoardActivity.hideView(artBoardActivity.toolsPanel);
                ArtBoardActivity artBoardActivity2 = ArtBoardActivity.this;
                artBoardActivity2.hideView(artBoardActivity2.shapePanel);
                ArtBoardActivity artBoardActivity3 = ArtBoardActivity.this;
                artBoardActivity3.hideView(artBoardActivity3.bottomPanel);
                ArtBoardActivity artBoardActivity4 = ArtBoardActivity.this;
                artBoardActivity4.hideView(artBoardActivity4.sizePanel);
            }
        };
        this.showToolsTask = new Runnable() { 
            @Override
            public void run() {
                ArtBoardActivity artBoardActivity = ArtBoardActivity.this;
                artBoardActivity.showView(artBoardActivity.toolsPanel);
                ArtBoardActivity artBoardActivity2 = ArtBoardActivity.this;
                artBoardActivity2.showView(artBoardActivity2.shapePanel);
                ArtBoardActivity artBoardActivity3 = ArtBoardActivity.this;
                artBoardActivity3.showView(artBoardActivity3.bottomPanel);
                // The size panel reappears only if it was open, so a closed size panel stays
                // closed when the tools come back.
                if (ArtBoardActivity.this.sizePanelVisible) {
                    ArtBoardActivity artBoardActivity4 = ArtBoardActivity.this;
                    artBoardActivity4.showView(artBoardActivity4.sizePanel);
                }
            }
        };
    }
    
    /**
     * Builds the drawing view on the background, creates the selection manager on it, gives the
     * view a touch detector that routes gestures to that manager, and adds it to the container.
     * onReady uses sizeSeekBar and selectionManager, so both must be assigned by the time the
     * doodle reports ready.
     */
    private void initDoodleView() {
        this.canvasContainer = (FrameLayout) findViewById(Ids.canvasContainer);
        UndoableDoodleView undoableDoodleView = new UndoableDoodleView(this, this.background, this.doodleParams.optimizeDrawing, new DoodleListener() { 
            @Override
            public void onReady(Doodle target) {
                float unitSize;
                ArtBoardActivity.this.sizeSeekBar.setMax(100);
                DoodleParams doodleParams = ArtBoardActivity.this.doodleParams;
                float size = 0.0f;
                // The starting size is picked in order: paintUnitSize times the doodle's unit
                // size, then paintPixelSize, then the doodle's own size. With paintUnitSize 6 from
                // onCreate and a unit size of 2.5 the size is 15.
                if (doodleParams.paintUnitSize > 0.0f) {
                    unitSize = ArtBoardActivity.this.doodleParams.paintUnitSize * ArtBoardActivity.this.doodle.getUnitSize();
                } else {
                    unitSize = 0.0f;
                }
                if (unitSize > 0.0f) {
                    size = unitSize;
                } else {
                    DoodleParams doodleParams2 = ArtBoardActivity.this.doodleParams;
                    float pixelSize = doodleParams2.paintPixelSize;
                    if (pixelSize > 0.0f) {
                        size = pixelSize;
                    } else {
                        size = ArtBoardActivity.this.doodle.getSize();
                    }
                }
                ArtBoardActivity.this.doodle.setSize(size);
                // The doodle size is set first, so the onProgressChanged this triggers finds (int)
                // size equal to the progress and returns; a size of 15.7 gives progress 15 and
                // 15.7 is kept.
                ArtBoardActivity.this.sizeSeekBar.setProgress((int) size);
                ArtBoardActivity.this.doodle.setPen(PenType.BRUSH);
                ArtBoardActivity.this.doodle.setShape(ShapeType.HAND_WRITE);
                ArtBoardActivity.this.selectionManager.setSupportScaleItem(ArtBoardActivity.this.doodleParams.supportScaleItem);
                // Brush and eraser start at the current size; mosaic and copy at 20 units, text at
                // 18 and bitmap at 80, so a unit size of 2 gives a bitmap default of 160.
                ArtBoardActivity.this.toolSizes.put(PenType.BRUSH, Float.valueOf(ArtBoardActivity.this.doodle.getSize()));
                ArtBoardActivity.this.toolSizes.put(PenType.MOSAIC, Float.valueOf(ArtBoardActivity.this.doodle.getUnitSize() * 20.0f));
                ArtBoardActivity.this.toolSizes.put(PenType.COPY, Float.valueOf(ArtBoardActivity.this.doodle.getUnitSize() * 20.0f));
                ArtBoardActivity.this.toolSizes.put(PenType.ERASER, Float.valueOf(ArtBoardActivity.this.doodle.getSize()));
                ArtBoardActivity.this.toolSizes.put(PenType.TEXT, Float.valueOf(ArtBoardActivity.this.doodle.getUnitSize() * 18.0f));
                ArtBoardActivity.this.toolSizes.put(PenType.BITMAP, Float.valueOf(ArtBoardActivity.this.doodle.getUnitSize() * 80.0f));
            }

            @Override
            public void onSaved(Doodle target, Bitmap bitmap, Runnable runnable) {
                if (ArtBoardActivity.this.logSaveOnce) {
                    Analytics.logEvent("Whiteboard", "Save");
                    ArtBoardActivity.this.logSaveOnce = false;
                }
                new SaveBitmapTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bitmap);
                runnable.run();
            }
        });
        this.doodleLayer = undoableDoodleView;
        this.doodle = undoableDoodleView;
        // While an item is selected, the doodle takes that item's pen, color and size; when
        // nothing is selected any more, the earlier drawing settings return.
        this.selectionManager = new SkinConfig(undoableDoodleView, new SkinConfig.SelectionListener() { 
            DoodlePen previousPen = null;
            ItemColor previousColor = null;
            Float previousSize = null;
            ItemListener editModeListener = new ItemListener() { 
                @Override
                public void onPropertyChanged(int i) {
                    ArtBoardActivity.this.selectionManager.getSelectedItem();
                }
            };

            @Override
            public void onCreateItem(Doodle target, float x, float y) {
            }

            @Override
            public void onSelectedItem(Doodle target, SelectableItem item, boolean selected) {
                if (selected) {
                    // The previous values are captured only when null, so moving the selection
                    // from one item to another keeps the settings from before the first selection.
                    if (this.previousPen == null) {
                        this.previousPen = ArtBoardActivity.this.doodle.getPen();
                    }
                    if (this.previousColor == null) {
                        this.previousColor = ArtBoardActivity.this.doodle.getColor();
                    }
                    if (this.previousSize == null) {
                        this.previousSize = Float.valueOf(ArtBoardActivity.this.doodle.getSize());
                    }
                    // Selecting an item switches the view into edit mode before the item's
                    // settings are copied to the doodle.
                    ArtBoardActivity.this.doodleLayer.setEditMode(true);
                    ArtBoardActivity.this.doodle.setPen(item.getPen());
                    ArtBoardActivity.this.doodle.setColor(item.getColor());
                    ArtBoardActivity.this.doodle.setSize(item.getSize());
                    item.addItemListener(this.editModeListener);
                    return;
                }
                item.removeItemListener(this.editModeListener);
                // Restores only when the manager reports no selected item; if another item is now
                // selected its settings stay in force and the saved ones are kept.
                if (ArtBoardActivity.this.selectionManager.getSelectedItem() == null) {
                    DoodlePen pen = this.previousPen;
                    if (pen != null) {
                        ArtBoardActivity.this.doodle.setPen(pen);
                        this.previousPen = null;
                    }
                    ItemColor color = this.previousColor;
                    if (color != null) {
                        ArtBoardActivity.this.doodle.setColor(color);
                        this.previousColor = null;
                    }
                    Float size = this.previousSize;
                    if (size != null) {
                        ArtBoardActivity.this.doodle.setSize(size.floatValue());
                        this.previousSize = null;
                    }
                }
            }
        });
        // The detector passes the view's gestures to the selection manager.
        this.doodleLayer.setDefaultTouchDetector(new TouchDetector(getApplicationContext(), this.selectionManager));
        this.doodle.setIsDrawableOutside(this.doodleParams.drawableOutside);
        Point size = ActivityUtils.getScreenSize(this);
        // The view is added at the full screen size in pixels rather than at the container's size.
        this.canvasContainer.addView(this.doodleLayer, size.x, size.y);
        // Zoom limits come from the params built in onCreate.
        this.doodle.setDoodleMinScale(this.doodleParams.minScale);
        this.doodle.setDoodleMaxScale(this.doodleParams.maxScale);
    }
    
    /**
     * The listed toolbar views must exist in the inflated layout, since each findViewById result
     * is used directly.
     */
    private void bindClickListeners() {
        this.toolsPanel.setOnClickListener(this);
        this.shapePanel.setOnClickListener(this);
        findViewById(Ids.backButton).setOnClickListener(this);
        this.undoButton.setOnClickListener(this);
        findViewById(Ids.colorBlackButton).setOnClickListener(this);
        findViewById(Ids.colorSecondButton).setOnClickListener(this);
        findViewById(Ids.colorThirdButton).setOnClickListener(this);
        findViewById(Ids.colorCustomButton).setOnClickListener(this);
        findViewById(Ids.sizeSmallButton).setOnClickListener(this);
        findViewById(Ids.sizeMediumButton).setOnClickListener(this);
        findViewById(Ids.sizeLargeButton).setOnClickListener(this);
        findViewById(Ids.sizeCustomButton).setOnClickListener(this);
        findViewById(Ids.penButton).setOnClickListener(this);
        findViewById(Ids.eraserButton).setOnClickListener(this);
        findViewById(Ids.rectButton).setOnClickListener(this);
        findViewById(Ids.circleButton).setOnClickListener(this);
        findViewById(Ids.arrowButton).setOnClickListener(this);
        findViewById(Ids.lineButton).setOnClickListener(this);
        findViewById(Ids.backgroundButton).setOnClickListener(this);
        findViewById(Ids.stickerButton).setOnClickListener(this);
        findViewById(Ids.saveButton).setOnClickListener(this);
        this.undoIcon.setOnClickListener(this);
        this.redoIcon.setOnClickListener(this);
        this.sizeSeekBar.setOnSeekBarChangeListener(this);
        // onCanvasTouch returns false, so the touch still reaches the doodle view's own handling
        // after the panels are closed.
        this.doodleLayer.setOnTouchListener(new View.OnTouchListener() { 
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                return onCanvasTouch(view, motionEvent);
            }
        });
    }
    
    /**
     * Order matters: initDoodleView runs first so doodleLayer exists for bindClickListeners, the
     * color lists are filled before selectToolButton(0), and the views are bound before
     * initAnimations' runnables could use them. It ends with the black slot, the pen icon and a
     * black size preview selected.
     */
    private void initViews() {
        initDoodleView();
        this.shapePanel = findViewById(Ids.shapePanel);
        // undoButton is bound to the clear button; tapping it clears the canvas while canUndo is
        // true.
        this.undoButton = (AppCompatTextView) findViewById(Ids.clearButton);
        this.toolsPanel = findViewById(Ids.toolsPanel);
        this.bottomPanel = findViewById(Ids.bottomPanel);
        this.scaleHintView = findViewById(Ids.scaleHint);
        View blackColorMark = findViewById(Ids.colorBlackMark);
        View blackColorView = findViewById(Ids.colorBlackView);
        View secondColorMark = findViewById(Ids.colorSecondMark);
        View secondColorView = findViewById(Ids.colorSecondView);
        View thirdColorMark = findViewById(Ids.colorThirdMark);
        View thirdColorView = findViewById(Ids.colorThirdView);
        View customColorView = findViewById(Ids.colorCustomView);
        View customColorMark = findViewById(Ids.colorCustomMark);
        this.colorRoundView = (ColorRoundView) findViewById(Ids.customColorPreview);
        this.brushSizeView = (CircleBrushSize) findViewById(Ids.brushSizePreview);
        this.undoIcon = (ImageView) findViewById(Ids.undoIcon);
        this.redoIcon = (ImageView) findViewById(Ids.redoIcon);
        // The four swatches and their marks are added in slot order 0..3.
        this.toolButtons.add(blackColorView);
        this.toolButtons.add(secondColorView);
        this.toolButtons.add(thirdColorView);
        this.toolButtons.add(customColorView);
        this.toolPanels.add(blackColorMark);
        this.toolPanels.add(secondColorMark);
        this.toolPanels.add(thirdColorMark);
        this.toolPanels.add(customColorMark);
        this.sizePanel = findViewById(Ids.sizePanel);
        this.sizeSeekBar = (AppCompatSeekBar) findViewById(Ids.sizeSeekBar);
        this.penIcon = (AppCompatImageView) findViewById(Ids.sizeSmallIcon);
        this.shapeIcon1 = (AppCompatImageView) findViewById(Ids.sizeMediumIcon);
        this.shapeIcon2 = (AppCompatImageView) findViewById(Ids.sizeLargeIcon);
        this.shapeIcon3 = (AppCompatImageView) findViewById(Ids.sizeCustomIcon);
        this.sizeIconBase = (AppCompatImageView) findViewById(Ids.penIcon);
        this.sizeIcon1 = (AppCompatImageView) findViewById(Ids.eraserIcon);
        this.sizeIcon2 = (AppCompatImageView) findViewById(Ids.rectIcon);
        this.sizeIcon3 = (AppCompatImageView) findViewById(Ids.circleIcon);
        this.sizeIcon4 = (AppCompatImageView) findViewById(Ids.arrowIcon);
        this.sizeIcon5 = (AppCompatImageView) findViewById(Ids.lineIcon);
        bindClickListeners();
        initAnimations();
        // The canvas starts empty, so the clear button starts disabled.
        setUndoEnabled(false);
        updateShapeIcons(0);
        selectToolButton(0);
        this.brushSizeView.setInternalColor(Color.BLACK);
    }
    
    private boolean isEraserSelected() {
        return this.doodle.getPen() == PenType.ERASER;
    }
    
    /**
     * Each touch closes the custom size panel and hides the scale hint if it is showing; both
     * paths return false so the doodle still receives the touch.
     */
    private boolean onCanvasTouch(View view, MotionEvent motionEvent) {
        View panel = this.sizePanel;
        if (panel != null) {
            panel.setVisibility(View.GONE);
            this.sizePanelVisible = false;
        }
        View hintView = this.scaleHintView;
        if (hintView != null && hintView.getVisibility() == View.VISIBLE) {
            this.scaleHintView.setVisibility(View.GONE);
            return false;
        }
        return false;
    }
    
    /**
     * Records the picked color as the custom slot 3 in ToolState and applies it to the doodle, the
     * preview dot and the brush-size circle.
     */
    private void onColorPicked(int i) {
        selectToolButton(3);
        ToolState.getInstance().setCustomColor(i);
        // selectToolButton hides the custom preview, so it is made visible again after that call.
        this.colorRoundView.setVisibility(View.VISIBLE);
        this.colorRoundView.setColor(i);
        this.doodle.setColor(new SolidColor(i));
        this.brushSizeView.setInternalColor(i);
    }
    
    private void setBackgroundBitmap(Bitmap bitmap) {
        if (this.logBackgroundOnce) {
            Analytics.logEvent("Whiteboard", "ChangeBackground");
            this.logBackgroundOnce = false;
        }
        this.doodleLayer.setBitmap(bitmap);
    }
    
    /**
     * Acts only while the eraser is active: reselects the color slot saved in ToolState, which the
     * eraser hid by passing 100, and for the custom slot shows its saved color again.
     */
    private void restoreToolColor() {
        if (isEraserSelected()) {
            int colorIndex = ToolState.getInstance().getColorIndex();
            selectToolButton(colorIndex);
            if (colorIndex == 3) {
                int customColor = ToolState.getInstance().getCustomColor();
                this.colorRoundView.setVisibility(View.VISIBLE);
                this.colorRoundView.setColor(customColor);
            }
        }
    }
    
    /**
     * Marks one color slot as chosen. The chosen swatch is scaled to 1.4, or 1.16 for the custom
     * slot 3, and its mark shown; the other swatches go back to 1.0 with marks hidden. The custom
     * preview is hidden here and callers that need it show it afterwards.
     */
    private void selectToolButton(int slot) {
        // Slot 100 means no color slot: ToolState keeps its last index, and since no index matches
        // 100 every swatch is reset.
        if (slot != 100) {
            ToolState.getInstance().setColorIndex(slot);
        }
        this.colorRoundView.setVisibility(View.GONE);
        for (int i = 0; i < this.toolButtons.size(); i++) {
            View button = this.toolButtons.get(i);
            View panel = this.toolPanels.get(i);
            if (i == slot) {
                float scale = 1.4f;
                if (slot == 3) {
                    scale = 1.16f;
                }
                button.setScaleX(scale);
                button.setScaleY(scale);
                panel.setVisibility(View.VISIBLE);
            } else {
                button.setScaleX(1.0f);
                button.setScaleY(1.0f);
                panel.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Index 0..3 highlights small, medium, large or custom; any other value leaves the icons
     * unchanged.
     */
    private void updateSizeIcons(int i) {
        if (i == 0) {
            this.penIcon.setImageResource(Drawables.sizeSmallSelected);
            this.shapeIcon1.setImageResource(Drawables.sizeMediumNormal);
            this.shapeIcon2.setImageResource(Drawables.sizeLargeNormal);
            this.shapeIcon3.setImageResource(Drawables.sizeCustomNormal);
        } else if (i == 1) {
            this.penIcon.setImageResource(Drawables.sizeSmallNormal);
            this.shapeIcon1.setImageResource(Drawables.sizeMediumSelected);
            this.shapeIcon2.setImageResource(Drawables.sizeLargeNormal);
            this.shapeIcon3.setImageResource(Drawables.sizeCustomNormal);
        } else if (i == 2) {
            this.penIcon.setImageResource(Drawables.sizeSmallNormal);
            this.shapeIcon1.setImageResource(Drawables.sizeMediumNormal);
            this.shapeIcon2.setImageResource(Drawables.sizeLargeSelected);
            this.shapeIcon3.setImageResource(Drawables.sizeCustomNormal);
        } else if (i == 3) {
            this.penIcon.setImageResource(Drawables.sizeSmallNormal);
            this.shapeIcon1.setImageResource(Drawables.sizeMediumNormal);
            this.shapeIcon2.setImageResource(Drawables.sizeLargeNormal);
            this.shapeIcon3.setImageResource(Drawables.sizeCustomSelected);
        }
    }
    
    /**
     * Index 0..5 highlights pen, eraser, rectangle, circle, arrow or line.
     */
    private void updateShapeIcons(int i) {
        // The index is stored before the icon checks, so an index outside 0..5 is still recorded
        // while the icons stay unchanged.
        ToolState.getInstance().setShapeIndex(i);
        if (i == 0) {
            this.sizeIconBase.setImageResource(Drawables.penSelected);
            this.sizeIcon1.setImageResource(Drawables.eraserNormal);
            this.sizeIcon2.setImageResource(Drawables.rectNormal);
            this.sizeIcon3.setImageResource(Drawables.circleNormal);
            this.sizeIcon4.setImageResource(Drawables.arrowNormal);
            this.sizeIcon5.setImageResource(Drawables.lineNormal);
        } else if (i == 1) {
            this.sizeIconBase.setImageResource(Drawables.penNormal);
            this.sizeIcon1.setImageResource(Drawables.eraserSelected);
            this.sizeIcon2.setImageResource(Drawables.rectNormal);
            this.sizeIcon3.setImageResource(Drawables.circleNormal);
            this.sizeIcon4.setImageResource(Drawables.arrowNormal);
            this.sizeIcon5.setImageResource(Drawables.lineNormal);
        } else if (i == 2) {
            this.sizeIconBase.setImageResource(Drawables.penNormal);
            this.sizeIcon1.setImageResource(Drawables.eraserNormal);
            this.sizeIcon2.setImageResource(Drawables.rectSelected);
            this.sizeIcon3.setImageResource(Drawables.circleNormal);
            this.sizeIcon4.setImageResource(Drawables.arrowNormal);
            this.sizeIcon5.setImageResource(Drawables.lineNormal);
        } else if (i == 3) {
            this.sizeIconBase.setImageResource(Drawables.penNormal);
            this.sizeIcon1.setImageResource(Drawables.eraserNormal);
            this.sizeIcon2.setImageResource(Drawables.rectNormal);
            this.sizeIcon3.setImageResource(Drawables.circleSelected);
            this.sizeIcon4.setImageResource(Drawables.arrowNormal);
            this.sizeIcon5.setImageResource(Drawables.lineNormal);
        } else if (i == 4) {
            this.sizeIconBase.setImageResource(Drawables.penNormal);
            this.sizeIcon1.setImageResource(Drawables.eraserNormal);
            this.sizeIcon2.setImageResource(Drawables.rectNormal);
            this.sizeIcon3.setImageResource(Drawables.circleNormal);
            this.sizeIcon4.setImageResource(Drawables.arrowSelected);
            this.sizeIcon5.setImageResource(Drawables.lineNormal);
        } else if (i == 5) {
            this.sizeIconBase.setImageResource(Drawables.penNormal);
            this.sizeIcon1.setImageResource(Drawables.eraserNormal);
            this.sizeIcon2.setImageResource(Drawables.rectNormal);
            this.sizeIcon3.setImageResource(Drawables.circleNormal);
            this.sizeIcon4.setImageResource(Drawables.arrowNormal);
            this.sizeIcon5.setImageResource(Drawables.lineSelected);
        }
    }
    
    private void setUndoEnabled(boolean enabled) {
        this.canUndo = enabled;
        this.undoButton.setBackgroundDrawable(enabled ? this.undoEnabledBackground : this.undoDisabledBackground);
    }
    
    /**
     * Views that are already VISIBLE are left alone; otherwise any running animation is cleared
     * before the fade-in starts.
     */
    private void showView(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            view.clearAnimation();
            view.startAnimation(this.fadeInAnimation);
            view.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Does nothing unless stickerBitmap is valid. Adding goes through UndoableDoodleView.addItem,
     * which updates the undo and redo icons, and the new item is then selected and the doodle
     * redrawn.
     */
    public void addSticker(float x, float y, boolean fromEmoji) {
        if (BitmapUtils.isValid(this.stickerBitmap)) {
            // Emoji stickers get size 100 and other stickers 200, the same split
            // onStickerSelectEvent uses when it centers the first sticker (offsets 50 and 100).
            float size = fromEmoji ? 100.0f : 200.0f;
            if (this.logStickerOnce) {
                Analytics.logEvent("Whiteboard", "AddSticker");
                this.logStickerOnce = false;
            }
            StickerItem stickerItem = new StickerItem(this.doodle, this.stickerBitmap, size, x, y);
            this.currentSticker = stickerItem;
            this.doodle.addItem(stickerItem);
            this.selectionManager.setSelectedItem(this.currentSticker);
            this.doodle.refresh();
        }
    }
    @Override
    public void onBackPressed() {
        findViewById(Ids.backButton).performClick();
    }
    
    /**
     * Dispatches on the tapped view's id; ids not listed here are ignored.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == Ids.backButton) {
            exitWithConfirm();
        } else if (id == Ids.clearButton) {
            // Rapid repeat taps are dropped, then the tap is ignored while the canvas has no
            // items.
            if (ClickUtils.isFastClick()) {
                return;
            }
            if (!this.canUndo) {
                return;
            }
            this.doodle.clear();
        } else if (id == Ids.colorBlackButton) {
            // Choosing a color while erasing switches back to the brush and the pen icon before
            // the color is applied.
            if (isEraserSelected()) {
                this.doodle.setPen(PenType.BRUSH);
                updateShapeIcons(0);
            }
            this.doodle.setColor(new SolidColor(Color.BLACK));
            this.brushSizeView.setInternalColor(Color.BLACK);
            selectToolButton(0);
        } else if (id == Ids.colorSecondButton) {
            if (isEraserSelected()) {
                this.doodle.setPen(PenType.BRUSH);
                updateShapeIcons(0);
            }
            this.doodle.setColor(new SolidColor(getResources().getColor(Colors.presetSecond)));
            this.brushSizeView.setInternalColor(getResources().getColor(Colors.presetSecond));
            selectToolButton(1);
        } else if (id == Ids.colorThirdButton) {
            if (isEraserSelected()) {
                this.doodle.setPen(PenType.BRUSH);
                updateShapeIcons(0);
            }
            this.doodle.setColor(new SolidColor(getResources().getColor(Colors.presetThird)));
            this.brushSizeView.setInternalColor(getResources().getColor(Colors.presetThird));
            selectToolButton(2);
        } else if (id == Ids.colorCustomButton) {
            if (isEraserSelected()) {
                this.doodle.setPen(PenType.BRUSH);
                updateShapeIcons(0);
            }
            // The picker starts from the current color, and the cast throws if that color is not a
            // SolidColor; the picked value goes to onColorPicked.
            com.torsavia.aorecorder.artboard.dialog.ColorPickerDialog dialog = new com.torsavia.aorecorder.artboard.dialog.ColorPickerDialog(this, ((SolidColor) this.doodle.getColor()).getColorValue(), i2 -> onColorPicked(i2));
            dialog.show();
        } else if (id == Ids.sizeSmallButton) {
            this.sizePanelVisible = false;
            this.sizePanel.setVisibility(View.GONE);
            // Preset sizes are 3, 9 and 27, each three times the one before.
            this.doodle.setSize(3.0f);
            updateSizeIcons(0);
        } else if (id == Ids.sizeMediumButton) {
            this.sizePanelVisible = false;
            this.sizePanel.setVisibility(View.GONE);
            this.doodle.setSize(9.0f);
            updateSizeIcons(1);
        } else if (id == Ids.sizeLargeButton) {
            this.sizePanelVisible = false;
            this.sizePanel.setVisibility(View.GONE);
            this.doodle.setSize(27.0f);
            updateSizeIcons(2);
        } else if (id == Ids.sizeCustomButton) {
            // Toggles the panel and applies the seek bar value at once with a floor of 3: progress
            // 2 gives size 3 and progress 40 gives 40.
            if (!this.sizePanelVisible) {
                this.sizePanel.setVisibility(View.VISIBLE);
            } else {
                this.sizePanel.setVisibility(View.GONE);
            }
            int progress = this.sizeSeekBar.getProgress();
            if (progress <= 3) {
                this.doodle.setSize(3.0f);
            } else {
                this.doodle.setSize(progress);
            }
            this.sizePanelVisible = !this.sizePanelVisible;
            updateSizeIcons(3);
        } else if (id == Ids.penButton) {
            // restoreToolColor runs before setPen because it checks isEraserSelected against the
            // pen still active from before the tap.
            restoreToolColor();
            updateShapeIcons(0);
            this.doodle.setPen(PenType.BRUSH);
            this.doodle.setShape(ShapeType.HAND_WRITE);
        } else if (id == Ids.eraserButton) {
            updateShapeIcons(1);
            this.doodle.setPen(PenType.ERASER);
            this.doodle.setShape(ShapeType.HAND_WRITE);
            // Passing 100 hides all color marks while keeping the last color slot in ToolState for
            // restoreToolColor.
            selectToolButton(100);
        } else if (id == Ids.rectButton) {
            restoreToolColor();
            updateShapeIcons(2);
            this.doodle.setPen(PenType.BRUSH);
            this.doodle.setShape(ShapeType.HOLLOW_RECT);
        } else if (id == Ids.circleButton) {
            restoreToolColor();
            updateShapeIcons(3);
            this.doodle.setPen(PenType.BRUSH);
            this.doodle.setShape(ShapeType.HOLLOW_CIRCLE);
        } else if (id == Ids.arrowButton) {
            restoreToolColor();
            updateShapeIcons(4);
            this.doodle.setPen(PenType.BRUSH);
            this.doodle.setShape(ShapeType.ARROW);
        } else if (id == Ids.lineButton) {
            restoreToolColor();
            updateShapeIcons(5);
            this.doodle.setPen(PenType.BRUSH);
            this.doodle.setShape(ShapeType.LINE);
        } else if (id == Ids.backgroundButton) {
            // This picker's callback delivers a bitmap, which becomes the new canvas background.
            new ColorPickerDialog(this, bitmap -> setBackgroundBitmap(bitmap)).show();
        } else if (id == Ids.stickerButton) {
            // Saves the drawing settings, switches to the bitmap pen and edit mode, then shows the
            // existing sticker panel or adds a new one; onStickerSelectEvent places stickers only
            // while the pen is BITMAP.
            this.savedPen = this.doodle.getPen();
            this.savedSize = Float.valueOf(this.doodle.getSize());
            this.savedColor = this.doodle.getColor();
            this.doodle.setPen(PenType.BITMAP);
            this.doodleLayer.setEditMode(true);
            StickerFragment fragment = (StickerFragment) getSupportFragmentManager().findFragmentByTag(StickerFragment.class.getName());
            if (fragment != null) {
                if (fragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().show(fragment).commit();
                    return;
                }
                return;
            }
            StickerFragment newFragment = new StickerFragment();
            // The panel is placed in the bottom panel container and put on the back stack under
            // its class name, the name onStickerExitEvent pops.
            getSupportFragmentManager().beginTransaction().add(Ids.bottomPanel, newFragment, StickerFragment.class.getName()).addToBackStack(StickerFragment.class.getName()).commitAllowingStateLoss();
        } else if (id == Ids.redoIcon) {
            // A successful redo has already updated both icons in UndoableDoodleView.redo; only a
            // failed redo sets the disabled redo icon here.
            if (this.doodle.redo(1)) {
                return;
            }
            this.redoIcon.setImageResource(Drawables.redoDisabled);
        } else if (id == Ids.undoIcon) {
            // UndoableDoodleView.undo clears the selection and updates the icons around the base
            // undo.
            this.doodle.undo();
        } else if (id == Ids.saveButton) {
            // The doodle renders its bitmap and hands it to onSaved in initDoodleView.
            this.doodle.save();
        }
    }
    
    @Override
    protected void onCreate(Bundle bundle) {
        // Window features must be requested before
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        // The exit shared-element callback is set before super.onCreate along with the window
        // transition settings.
        setExitSharedElementCallback(new ExitElementCallback());
        getWindow().setSharedElementsUseOverlay(false);
        super.onCreate(bundle);
        // The params are built here: full screen, paint unit size 6, black paint and scalable
        // items.
        this.doodleParams = new DoodleParams();
        this.doodleParams.fullScreen = true;
        this.doodleParams.paintUnitSize = 6.0f;
        this.doodleParams.paintColor = Color.BLACK;
        this.doodleParams.supportScaleItem = true;
        Point size = ActivityUtils.getScreenSize(this);
        // RGB_565 stores 2 bytes per pixel, so a 1080x2340 screen needs 1080 * 2340 * 2 =
        // 5,054,400 bytes, about 5 MB.
        this.background = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.RGB_565);
        this.background.eraseColor(Color.WHITE);
        if (this.doodleParams == null) {
            this.doodleParams = (DoodleParams) getIntent().getExtras().getParcelable("key_doodle_params");
        }
        if (this.doodleParams == null) {
            finish();
            return;
        }
        if (this.background == null) {
            finish();
            return;
        }
        this.logSaveOnce = true;
        // The no-title feature must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must be inflated before initViews looks up its views.
        setContentView(Layouts.activityArtBoard);
        // Registers for the sticker select and exit events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // The persisted scale-hint flag defaults to false when it has never been written.
        this.showScaleHint = LanguageUtils.getBoolean("ao_recorder_part1", "isShowScale", false);
        this.undoDisabledBackground = getResources().getDrawable(Drawables.clearDisabledBackground);
        this.undoEnabledBackground = getResources().getDrawable(Drawables.clearEnabledBackground);
        ActivityHolder.getInstance().attach(this);
        BgBitmapManager.getInstance().initialize(this);
        initViews();
        // Kept for sticker placement in onStickerSelectEvent.
        this.screenSize = ActivityUtils.getScreenSize(this);
        Analytics.logEvent("Whiteboard_Condition", AppConfig.getInstance().getRecorderEvent().isRecording() ? "Enter_WhenRecording" : "Enter_NoRecording");
        Analytics.logScreen("Whiteboard_Page");
    }
    
    @Override
    protected void onDestroy() {
        // Clears the sticker cache, resets ToolState so the next instance starts with default tool
        // choices, and releases the background manager set up in onCreate.
        ItemStickerHelper.clearCache();
        ToolState.getInstance().reset();
        BgBitmapManager.getInstance().release();
        ActivityHolder.getInstance().detach();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    
    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // While an item is being edited, back only leaves edit mode
        // and is consumed.
        if (i == KeyEvent.KEYCODE_BACK && this.doodleLayer.isEditMode()) {
            this.doodleLayer.setEditMode(false);
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }
    
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // Progress 0 is pushed back to 1, which calls this method again with 1.
        if (i <= 0) {
            this.sizeSeekBar.setProgress(1);
        } else if ((int) this.doodle.getSize() == i) {
            return;
        } else {
            if (this.brushSizeView != null) {
                this.brushSizeView.setCurrentProgress(i);
            }
            // Sizes have a floor of 3: progress 2 gives 3 and progress 50 gives 50.
            if (i <= 3) {
                this.doodle.setSize(3.0f);
            } else {
                this.doodle.setSize(i);
            }
        }
    }
    
    @Override
    public void onRestoreInstanceState(Bundle bundle, PersistableBundle persistableBundle) {
        super.onRestoreInstanceState(bundle, persistableBundle);
        // Reads the params back from the key written by onSaveInstanceState.
        this.doodleParams = (DoodleParams) bundle.getParcelable("key_doodle_params");
    }
    
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putParcelable("key_doodle_params", this.doodleParams);
    }
    
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The brush-size circle is shown only while the seek bar thumb is dragged;
        // onStopTrackingTouch hides it.
        CircleBrushSize circleBrushSize = this.brushSizeView;
        if (circleBrushSize == null) {
            return;
        }
        circleBrushSize.setVisibility(View.VISIBLE);
    }
    @Subscribe
    public void onStickerExitEvent(StickerExitEvent event) {
        this.doodleLayer.setEditMode(false);
        // savedSize and savedColor are set together with savedPen in onClick, so checking savedPen
        // covers all three.
        if (this.savedPen != null) {
            this.doodle.setPen(this.savedPen);
            this.doodle.setSize(this.savedSize.floatValue());
            this.doodle.setColor(this.savedColor);
        }
        StickerFragment fragment = (StickerFragment) getSupportFragmentManager().findFragmentByTag(StickerFragment.class.getName());
        if (fragment != null) {
            // The panel was added on the back stack; popping it removes it for good, so the next tap adds a new one.
            getSupportFragmentManager().popBackStack(StickerFragment.class.getName(), androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
    @Subscribe
    public void onStickerSelectEvent(StickerSelectEvent event) {
        // Loads the chosen bitmap and places it only while the bitmap pen is active, that is,
        // while the sticker panel opened from onClick is in use.
        if (event == null) {
            return;
        }
        this.stickerBitmap = ItemStickerHelper.getBitmap(this, event.uri);
        if (BitmapUtils.isValid(this.stickerBitmap) && this.doodle.getPen() == PenType.BITMAP) {
            StringBuilder sizeMessage = new StringBuilder();
            sizeMessage.append("bitmao width = ");
            sizeMessage.append(this.stickerBitmap.getWidth());
            sizeMessage.append(", bitmap height = ");
            sizeMessage.append(this.stickerBitmap.getHeight());
            // Height in pixels of the 260 dp area kept clear for the bottom panel; at a density of
            // 2.75 this is 715 px.
            int panelHeight = ActivityUtils.dpToPx(this, 260.0f);
            // The bitmap's height when scaled to a width of 100: a 400x300 bitmap gives 300 * 100
            // / 400 = 75.
            int width = (this.stickerBitmap.getHeight() * 100) / this.stickerBitmap.getWidth();
            // Random x from 5 to 200 px short of the right edge; on a 1080 px wide screen that is
            // 5..880.
            int stickerX = randomInt(5, this.screenSize.x - 200);
            // random vertical position, kept above the bottom panel when it fits
            int availableHeight = this.screenSize.y;
            int minY;
            // With a 2340 px screen, 715 px panel and width value 75, 2340 - 715 - 75 is positive,
            // so minY is 1625 / 2 - 75 = 737 and y is drawn from 737..887.
            if (availableHeight - panelHeight - width > 0) {
                minY = (availableHeight - panelHeight) / 2 - width;
                availableHeight -= panelHeight;
            } else {
                minY = availableHeight / 2 - width;
            }
            int stickerY = randomInt(minY, availableHeight / 2 + width);
            // The first sticker ever placed is centered instead: on a 1080x2340 screen a non-emoji
            // sticker goes to x 440 and y 737, the scale hint is shown and the flag is persisted
            // so later stickers use the random position.
            if (!this.showScaleHint) {
                stickerX = this.screenSize.x / 2 - (event.fromEmoji ? 50 : 100);
                if (this.screenSize.y > panelHeight) {
                    stickerY = (this.screenSize.y - panelHeight) / 2 - width;
                } else {
                    stickerY = this.screenSize.y / 2 - width;
                }
                this.showScaleHint = true;
                this.scaleHintView.setVisibility(View.VISIBLE);
                LanguageUtils.putBoolean("ao_recorder_part1", "isShowScale", true);
            } else {
                this.scaleHintView.setVisibility(View.GONE);
            }
            StringBuilder positionMessage = new StringBuilder();
            positionMessage.append("sricker x = ");
            positionMessage.append(stickerX);
            positionMessage.append(", y = ");
            positionMessage.append(stickerY);
            // The emoji flag also picks the sticker size inside addSticker.
            addSticker(stickerX, stickerY, event.fromEmoji);
        }
    }
    
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        CircleBrushSize circleBrushSize = this.brushSizeView;
        if (circleBrushSize == null) {
            return;
        }
        circleBrushSize.setVisibility(View.GONE);
    }
    /**
     * Writes one bitmap as a JPEG on a background thread and returns it on success or null on
     * failure. filePath is set in doInBackground and read in onPostExecute, which AsyncTask runs
     * afterwards on the main thread.
     */
    public class SaveBitmapTask extends AsyncTask<Bitmap, Void, Bitmap> {
        String filePath;
        public SaveBitmapTask() {
        }
        @Override
        protected Bitmap doInBackground(Bitmap... bitmapArr) {
            try {
                // The name comes from createFileName with the "AXRecorder_" prefix, ".jpg" suffix
                // and date pattern; a null output file makes toString throw, which is caught and
                // returns null.
                this.filePath = ArtBoardActivity.getOutputFile(MediaFolders.createFileName("AXRecorder_", ".jpg", "ddMMyyyy_HHmmss")).toString();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // Needs at least one non-null bitmap; only the first is saved.
            if (bitmapArr != null && bitmapArr.length >= 1 && bitmapArr[0] != null) {
                Bitmap bitmap = bitmapArr[0];
                File file;
                FileOutputStream fileOutputStream = null;
                ParcelFileDescriptor parcelFileDescriptor = null;
                try {
                    file = new File(this.filePath);
                    // A failure to create the file is only logged; opening the stream below then
                    // decides whether the save continues.
                    if (!file.exists()) {
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        fileOutputStream = new FileOutputStream(file);
                    } catch (FileNotFoundException openError) {
                        openError.printStackTrace();
                        Analytics.logException(openError);
                        // the file cannot be opened directly, write through a media store entry instead
                        Uri uri = MediaFolders.createMediaUri(AppContext.get(), this.filePath, "image/jpg");
                        // A FileNotFoundException from this fallback open reaches the outer catch,
                        // which sets file to null so the task returns null.
                        parcelFileDescriptor = AppContext.get().getContentResolver().openFileDescriptor(uri, "rw");
                        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                        fileOutputStream = new FileOutputStream(fileDescriptor);
                    }
                    // JPEG at quality 95 into whichever stream was opened.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fileOutputStream);
                } catch (FileNotFoundException fallbackOpenError) {
                    fallbackOpenError.printStackTrace();
                    Analytics.logException(fallbackOpenError);
                    file = null;
                } finally {
                    // The stream is flushed and closed before the descriptor it may write through;
                    // close errors are only logged.
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.flush();
                            fileOutputStream.close();
                        } catch (Exception streamCloseError) {
                            streamCloseError.printStackTrace();
                        }
                    }
                    if (parcelFileDescriptor != null) {
                        try {
                            parcelFileDescriptor.close();
                        } catch (Exception descriptorCloseError) {
                            descriptorCloseError.printStackTrace();
                        }
                    }
                }
                // A database insert failure is logged and the save still counts as successful.
                if (file != null) {
                    try {
                        NewImgBean privateFileRecord = new NewImgBean(RecorderPathUtils.fileOf(DateFormats.formatPath(this.filePath)), System.currentTimeMillis() + "", 0);
                        DataBaseImpl.getInstance().insert(privateFileRecord);
                    } catch (Exception recordError) {
                        Analytics.logException(recordError);
                    }
                    return bitmap;
                }
            }
            // Reached when no bitmap was given or the file could not be opened.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A null bitmap means the save failed; that case skips the preview and the saved
            // event.
            MediaFilter.scanFile(AppContext.get(), this.filePath);
            if (bitmap != null && !TextUtils.isEmpty(this.filePath)) {
                // Opens the result screen with the canvas container and the saved path, then
                // announces the saved image to other subscribers.
                ResultNavigator.Companion.getInstance().navigateToArtboardResult(ArtBoardActivity.this, ArtBoardActivity.this.canvasContainer, this.filePath);
                EventBus.getDefault().post(new ImageSavedEvent());
            }
            // If the user chose to leave, the activity is finished once the save result has been
            // handled.
            if (ArtBoardActivity.this.exitRequested) {
                ArtBoardActivity.this.finish();
            }
        }
    }

    /**
     * After each add, undo and redo, recomputes whether clearing is allowed and picks the undo and
     * redo icons from the item and redo counts. Undo clears the selection before the base undo
     * runs.
     */
    private class UndoableDoodleView extends DoodleView {
        public UndoableDoodleView(Context context, Bitmap bitmap, boolean z, DoodleListener listener) {
            super(context, bitmap, z, listener);
        }

        @Override
        public boolean redo(int i) {
            boolean result = super.redo(i);
            ArtBoardActivity.this.setUndoEnabled(getItemCount() > 0);
            ArtBoardActivity.this.undoIcon.setImageResource(getItemCount() > 0 ? Drawables.undoEnabled : Drawables.undoDisabled);
            ArtBoardActivity.this.redoIcon.setImageResource(getRedoItemCount() > 0 ? Drawables.redoEnabled : Drawables.redoDisabled);
            return result;
        }

        @Override
        public void addItem(BaseItem item) {
            super.addItem(item);
            ArtBoardActivity.this.setUndoEnabled(getItemCount() > 0);
            ArtBoardActivity.this.undoIcon.setImageResource(getItemCount() > 0 ? Drawables.undoEnabled : Drawables.undoDisabled);
            ArtBoardActivity.this.redoIcon.setImageResource(getRedoItemCount() > 0 ? Drawables.redoEnabled : Drawables.redoDisabled);
        }

        @Override
        public boolean undo() {
            ArtBoardActivity.this.selectionManager.setSelectedItem(null);
            boolean result = super.undo();
            ArtBoardActivity.this.setUndoEnabled(getItemCount() > 0);
            ArtBoardActivity.this.undoIcon.setImageResource(getItemCount() > 0 ? Drawables.undoEnabled : Drawables.undoDisabled);
            ArtBoardActivity.this.redoIcon.setImageResource(getRedoItemCount() > 0 ? Drawables.redoEnabled : Drawables.redoDisabled);
            return result;
        }

        @Override
        public Bitmap getDeleteBitmap() {
            // The delete badge bitmap is decoded from resources on each call.
            return BitmapFactory.decodeResource(getResources(), Drawables.itemDelete);
        }

        @Override
        public void setEditMode(boolean z) {
            // Calls that do not change the mode return early.
            if (z == isEditMode()) {
                return;
            }
            super.setEditMode(z);
            // Leaving edit mode ends the selection manager's edit state and clears its selection.
            if (!z) {
                ArtBoardActivity.this.selectionManager.exitEditState();
                ArtBoardActivity.this.selectionManager.setSelectedItem(null);
            }
        }
    }
}
