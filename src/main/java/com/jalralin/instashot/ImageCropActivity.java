package com.jalralin.instashot;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalralin.crop.CropImageView;
import com.jalralin.graphicproc.filter.ISCropFilter;

import unnamed.BitmapUtils;
import unnamed.CellSize;
import unnamed.CropImageInfo;
import unnamed.CropResult;
import unnamed.DoodleBrushPanel;
import unnamed.R;

/**
 * The photo editor's crop screen (action 9, ImageEditPresenter.processCropImage): the selected
 * photo ("filePath") under a crop frame that starts at its crop ("Key.Crop.Filter"), else the whole
 * photo. Done hands the frame back as the photo's new crop filter ("Key.Crop.Filter"); Cancel
 * returns without a result.
 */
public class ImageCropActivity extends AppCompatActivity {
    private CropImageView cropView;
    private Bitmap photo;
    private final Matrix toShown = new Matrix();
    private final RectF fileBounds = new RectF();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        cropView = findViewById(R.id.crop_view);
        findViewById(R.id.crop_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.crop_apply).setOnClickListener(v -> applyCrop());
        photo = loadPhoto(getIntent().getStringExtra("filePath"));
        if (photo == null) {
            Toast.makeText(this, R.string.error_general, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cropView.setImageBitmap(photo);
        ISCropFilter filter = getIntent().getParcelableExtra("Key.Crop.Filter");
        RectF crop = filter != null ? filter.getCropRect(photo.getWidth(), photo.getHeight()) : null;
        cropView.setupCrop(new CropImageInfo(photo, photo.getWidth(), photo.getHeight()), 1,
                crop != null ? crop : new RectF(0, 0, photo.getWidth(), photo.getHeight()));
        View area = findViewById(R.id.crop_area);
        area.post(() -> {
            CellSize size = DoodleBrushPanel.calculateFitSize(area.getWidth(), area.getHeight(), photo.getWidth(), photo.getHeight());
            ViewGroup.LayoutParams params = cropView.getLayoutParams();
            params.width = size.getWidth();
            params.height = size.getHeight();
            cropView.setLayoutParams(params);
        });
    }

    /**
     * The photo at about screen size as the editor shows it: turned by the presenter's matrix
     * ("matrixValues"), which toShown keeps (from the file's pixels to the shown ones).
     */
    private Bitmap loadPhoto(String filePath) {
        if (filePath == null) {
            return null;
        }
        Uri uri = filePath.startsWith("/") ? Uri.fromFile(new java.io.File(filePath)) : Uri.parse(filePath);
        CellSize size = BitmapUtils.getImageSize(this, uri);
        if (size == null || size.getWidth() <= 0 || size.getHeight() <= 0) {
            return null;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int side = Math.max(metrics.widthPixels, metrics.heightPixels);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = BitmapUtils.calculateInSampleSize(side, side, size.getWidth(), size.getHeight());
        Bitmap file = BitmapUtils.decodeSampledBitmap(this, uri, options, 2);
        if (file == null) {
            return null;
        }
        float[] values = getIntent().getFloatArrayExtra("matrixValues");
        if (values != null) {
            toShown.setValues(values);
        }
        fileBounds.set(0, 0, file.getWidth(), file.getHeight());
        RectF shown = new RectF();
        toShown.mapRect(shown, fileBounds);
        toShown.postTranslate(-shown.left, -shown.top);
        return Bitmap.createBitmap(file, 0, 0, file.getWidth(), file.getHeight(), toShown, true);
    }

    /** Done: the frame, taken back to the file's frame (as the photo's crop filter cuts it), keeps the ratio it has on screen. */
    private void applyCrop() {
        CropResult crop = cropView.getCropResult();
        RectF rect = new RectF(crop.left * photo.getWidth(), crop.top * photo.getHeight(),
                crop.right * photo.getWidth(), crop.bottom * photo.getHeight());
        Matrix toFile = new Matrix();
        toShown.invert(toFile);
        toFile.mapRect(rect);
        ISCropFilter filter = new ISCropFilter(rect.left / fileBounds.width(), rect.top / fileBounds.height(),
                rect.width() / fileBounds.width(), rect.height() / fileBounds.height(), crop.ratio);
        setResult(RESULT_OK, new Intent().putExtra("Key.Crop.Filter", filter));
        finish();
    }
}
