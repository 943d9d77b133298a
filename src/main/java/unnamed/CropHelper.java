package unnamed;

/**
 * The photo presenters' crop helper (BaseImagePresenter makes one). The crop itself is handed to
 * the crop screen with the photo's crop filter and matrix (ImageEditPresenter.processCropImage);
 * nothing of the presenters calls into this helper.
 */
public class CropHelper {
}
