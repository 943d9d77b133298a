/*
 * When the screen is entered, this fills up to six thumbnail views with the clips held by
 * ClipManager. Clips go into the slots in reverse order, and each loads through the shared image
 * loader at a square 72dp size.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class ApplyAllPresenter extends BaseMvpPresenter<ApplyAllView> {

  private final String tag = "ApplyAllPresenter";
  private ImageLoaderImpl compositor;
  private ClipManager clips;
  /**
   * Field initializers run after the base constructor returns, so this reads the context that
   * constructor set.
   */
  private final int thumbSize = DensityUtils.dpToPx(context, 72f);

  public ApplyAllPresenter(ApplyAllView view) {
    super(view);
    compositor = ImageLoaderImpl.getInstance();
    clips = ClipManager.getInstance(context);
  }
  /**
   * Maps clip positions onto the six slots in reverse: clip 0 goes to slot 5, and clip 5 goes to
   * slot 0.
   */
  private int mirrorIndex(int index) {
    return 5 - index;
  }

  @Override public String getTag() {
    return tag;
  }

  @Override public void onEnter(Intent intent, Bundle requestBundle, Bundle bundle) {
    super.onEnter(intent, requestBundle, bundle);
    List<VideoClip> allClips = new java.util.ArrayList<>(clips.getClips());
    // The loop stops at six because mirrorIndex only yields slots 0 to 5. A slot the view can't
    // supply is skipped and left as it was.
    for (int i = 0; i < Math.min(allClips.size(), 6); i++) {
      ImageView thumbView = view.getThumbnailView(mirrorIndex(i));
      if (thumbView == null) continue;
      thumbView.setVisibility(View.VISIBLE);
      compositor.load(allClips.get(i), thumbView, thumbSize, thumbSize);
    }
  }
}
