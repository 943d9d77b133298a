/*
 * Loads the selected photo at about screen size, turned and cut the way the editor shows it, and
 * places a mosaic layer and a doodle layer over it, fitted to the brush area. initView first loads
 * the photo and gives the mosaic its own copy, then posts layoutCanvas, which runs once the area
 * has been measured. On Done, applyBrush merges the mosaic and the doodle into a mutable bitmap
 * and writes the JPEG on a background thread. onBrushSaved then builds the result on the UI
 * thread. The saving flag spans the time from Done until the write finishes.
 */
package com.jalralin.instashot;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.jalralin.graphicproc.filter.ISCropFilter;
import com.torsavia.aorecorder.brushtools.brush.DoodleView;
import com.torsavia.aorecorder.brushtools.utils.ItemUtils;
import com.torsavia.aorecorder.common.widget.view.ColorCircle;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import unnamed.BitmapUtils;
import unnamed.CellSize;
import unnamed.DoodleBrushPanel;
import unnamed.FragmentUtils;
import unnamed.ImageBrushPresenter;
import unnamed.ImageBrushView;
import unnamed.FileLogger;
import unnamed.MosaicView;
import unnamed.R;

/**
 * The photo editor's brush (action 161): the selected photo ("filePath"), turned and cut as the editor
 * shows it ("matrixValues", "Key.Crop.Filter"), with a doodle layer and
 * a mosaic layer over it, driven by DoodleBrushPanel. Done draws both into a copy of the photo,
 * writes it as a JPEG and hands the photo list back with that copy in the photo's place
 * ("Key.File.Paths", "Key.Selected.Item.Index") and the hasDoodle/hasMosaic flags that
 * ImageEditPresenter keeps; nothing drawn or Cancel returns without a result.
 */
public class ImageBrushActivity extends BaseMVPActivity<ImageBrushView, ImageBrushPresenter> implements ImageBrushView {
    private static final String TAG = "ImageBrushActivity";
    /**
     * The i-th circle takes the i-th colour of R.array.brush_colors, or white when the array has
     * no colour at that index.
     */
    private static final int[] COLOR_CIRCLES = {R.id.colorCircle1, R.id.colorCircle2, R.id.colorCircle3, R.id.colorCircle4,
            R.id.colorCircle5, R.id.colorCircle6, R.id.colorCircle7, R.id.colorCircle8};

    private MosaicView mosaicView;
    private DoodleView doodleView;
    private DoodleBrushPanel brushPanel;
    private Bitmap photo;
    private View progress;
    /**
     * Set from Done until the save returns; it stops a second Done from starting another write.
     */
    private boolean saving;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_brush;
    }

    @Override
    protected ImageBrushPresenter createPresenter(ImageBrushView view) {
        return new ImageBrushPresenter(view);
    }

    @Override
    protected void initView() {
        progress = findViewById(R.id.brush_progress);
        doodleView = findViewById(R.id.doodleView);
        ViewGroup canvas = findViewById(R.id.brush_canvas);
        mosaicView = new MosaicView(this);
        // Added at index 0, so it draws beneath the canvas's other children; its 1x1 size is only
        // a placeholder until layoutCanvas sets the fitted size.
        canvas.addView(mosaicView, 0, new FrameLayout.LayoutParams(1, 1));
        TypedArray colors = getResources().obtainTypedArray(R.array.brush_colors);
        for (int i = 0; i < COLOR_CIRCLES.length; i++) {
            ((ColorCircle) findViewById(COLOR_CIRCLES[i])).setColor(colors.getColor(i, 0xFFFFFFFF));
        }
        colors.recycle();
        ((ColorCircle) findViewById(R.id.colorCircle3)).setIsSelected(true);
        // A new brush for this photo: the panel makes one when none is current.
        ItemUtils.setCurrentItem(null);
        brushPanel = new DoodleBrushPanel(this, mosaicView);
        findViewById(R.id.brush_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.brush_apply).setOnClickListener(v -> applyBrush());

        photo = loadPhoto(getIntent());
        if (photo == null) {
            Toast.makeText(this, R.string.error_general, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The mosaic scales (and recycles) its own copy to the canvas size.
        mosaicView.setBitmap(photo.copy(Bitmap.Config.ARGB_8888, false));
        View area = findViewById(R.id.brush_area);
        // Posted because the area's width and height are still 0 before its first layout.
        area.post(() -> layoutCanvas(area.getWidth(), area.getHeight()));
    }

    /** The photo at about screen size, upright. */
    private Bitmap loadPhoto(Intent intent) {
        String filePath = intent != null ? intent.getStringExtra("filePath") : null;
        if (filePath == null) {
            return null;
        }
        // An absolute path is turned into a file uri; any other string is parsed as a uri as it
        // stands.
        Uri uri = filePath.startsWith("/") ? Uri.fromFile(new File(filePath)) : Uri.parse(filePath);
        CellSize size = BitmapUtils.getImageSize(this, uri);
        if (size == null || size.getWidth() <= 0 || size.getHeight() <= 0) {
            return null;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The longer screen side bounds both dimensions when the sample size is chosen.
        int side = Math.max(metrics.widthPixels, metrics.heightPixels);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = BitmapUtils.calculateInSampleSize(side, side, size.getWidth(), size.getHeight());
        Bitmap bitmap = BitmapUtils.decodeSampledBitmap(this, uri, options, 2);
        if (bitmap == null) {
            return null;
        }
        int degrees = BitmapUtils.getOrientation(this, uri);
        // Turns the decoded bitmap by the orientation BitmapUtils reports for the file, so it is
        // upright before the editor's matrix is applied.
        bitmap = degrees != 0 ? BitmapUtils.rotate(bitmap, degrees) : bitmap;
        // As the editor shows it: turned or flipped by the presenter's matrix (at this size) and cut to its crop.
        float[] values = intent.getFloatArrayExtra("matrixValues");
        if (values != null) {
            Matrix turn = new Matrix();
            turn.setValues(values);
            // The length of the matrix's x axis, e.g. a 90 degree turn at scale 2 has MSCALE_X 0
            // and MSKEW_Y 2, giving 2; scaling by 1/2 keeps the turn or flip but not the resize,
            // so the bitmap stays at its decoded size.
            float scale = (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
            turn.postScale(1 / scale, 1 / scale);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), turn, true);
        }
        ISCropFilter crop = intent.getParcelableExtra("Key.Crop.Filter");
        // The crop rectangle is taken in pixels of the already turned bitmap, so it matches the
        // orientation the editor shows.
        android.graphics.RectF cut = crop != null ? crop.getCropRect(bitmap.getWidth(), bitmap.getHeight()) : null;
        if (cut != null) {
            // Width and height come from the rounded right and bottom minus the rounded left and
            // top, so the cut ends exactly on the rounded edges.
            int left = Math.round(cut.left), top = Math.round(cut.top);
            bitmap = Bitmap.createBitmap(bitmap, left, top, Math.round(cut.right) - left, Math.round(cut.bottom) - top);
        }
        return bitmap;
    }

    /** Fits the photo in the brush area and sizes both layers to it. */
    private void layoutCanvas(int areaWidth, int areaHeight) {
        if (isFinishing() || areaWidth <= 0 || areaHeight <= 0) {
            return;
        }
        CellSize size = DoodleBrushPanel.calculateFitSize(areaWidth, areaHeight, photo.getWidth(), photo.getHeight());
        ViewGroup.LayoutParams params = mosaicView.getLayoutParams();
        params.width = size.getWidth();
        params.height = size.getHeight();
        mosaicView.setLayoutParams(params);
        brushPanel.applyCanvasSize(size);
        doodleView.requestLayout();
        // Drawing is enabled only after both layers have their fitted size.
        brushPanel.setInteractive(true);
    }

    /** Draws the mosaic and the doodle into the photo, writes it, and returns the photo list with it. */
    private void applyBrush() {
        if (saving) {
            return;
        }
        boolean hasMosaic = mosaicView.hasPaths();
        boolean hasDoodle = brushPanel.hasBrushSettings();
        // Done with nothing drawn closes the screen without setting a result.
        if (!hasMosaic && !hasDoodle) {
            finish();
            return;
        }
        saving = true;
        progress.setVisibility(View.VISIBLE);
        Bitmap result = mosaicView.applyMosaic(photo);
        // If applyMosaic hands back photo itself, a mutable copy is made so the doodle is drawn
        // into the copy and photo is left unchanged.
        if (result == photo) {
            result = photo.copy(Bitmap.Config.ARGB_8888, true);
        }
        if (hasDoodle && doodleView.getWidth() > 0 && doodleView.getHeight() > 0) {
            Bitmap layer = Bitmap.createBitmap(doodleView.getWidth(), doodleView.getHeight(), Bitmap.Config.ARGB_8888);
            doodleView.draw(new Canvas(layer));
            // The layer has the doodle view's size, which can differ from the photo's, so it is
            // stretched over the whole result; e.g. a 540x720 layer on a 1080x1440 photo is
            // doubled, with bitmap filtering.
            new Canvas(result).drawBitmap(layer, null, new Rect(0, 0, result.getWidth(), result.getHeight()),
                    new Paint(Paint.FILTER_BITMAP_FLAG));
            layer.recycle();
        }
        final Bitmap output = result;
        // Each save gets a new file named by the current time in milliseconds, inside the cache's
        // brush folder.
        File file = new File(new File(getCacheDir(), "brush"), "brush_" + System.currentTimeMillis() + ".jpg");
        new Thread(() -> {
            boolean ok;
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // If compress returns false or an exception is thrown, ok is false and
                // onBrushSaved receives a null path.
                ok = output.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } catch (Exception e) {
                FileLogger.error(TAG, "brush save failed", e);
                ok = false;
            }
            final boolean saved = ok;
            // The outcome is handed back to the UI thread, where the views and the result are
            // updated.
            runOnUiThread(() -> onBrushSaved(saved ? file.getAbsolutePath() : null, hasDoodle, hasMosaic));
        }).start();
    }

    private void onBrushSaved(String path, boolean hasDoodle, boolean hasMosaic) {
        // Cleared on failure too, so Done can be tried again after the error toast.
        saving = false;
        progress.setVisibility(View.GONE);
        if (path == null) {
            Toast.makeText(this, R.string.error_general, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent source = getIntent();
        ArrayList<String> paths = source.getStringArrayListExtra("Key.File.Paths");
        int index = source.getIntExtra("Key.Selected.Item.Index", 0);
        // The list is copied, and the saved file replaces the entry at the given index; an index
        // out of range appends the file instead, but the index sent back is still the one that
        // came in.
        paths = paths != null ? new ArrayList<>(paths) : new ArrayList<>();
        if (index >= 0 && index < paths.size()) {
            paths.set(index, path);
        } else {
            paths.add(path);
        }
        Intent data = new Intent();
        data.putStringArrayListExtra("Key.File.Paths", paths);
        data.putExtra("Key.Selected.Item.Index", index);
        data.putExtra("hasDoodle", hasDoodle);
        data.putExtra("hasMosaic", hasMosaic);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mosaicView != null) {
            // The mosaic's bitmaps are released when the activity is destroyed; the null check
            // covers an activity that never reached that point in initView.
            mosaicView.releaseBitmaps();
        }
    }

    // MvpView

    @Override
    public boolean isShowing(Class fragment) {
        return FragmentUtils.hasFragment(this, fragment);
    }

    @Override
    public void showDialog(Class fragment) {
        FragmentUtils.removeFragment(this, fragment);
    }

    @Override
    public void removeFragment(Class fragment) {
        FragmentUtils.removeFragment(this, fragment);
    }
}
