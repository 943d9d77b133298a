package unnamed;

import com.jalralin.crop.CropImageView;

/**
 * Told when the user starts, moves and ends a change of the crop.
 */
public interface OnCropImageChangeListener {
    void onCropChanged(CropImageView view, CropResult result);

    void onCropEnded(CropImageView view, CropResult result, boolean fromUser);

    void onCropStarted(CropImageView view);
}
