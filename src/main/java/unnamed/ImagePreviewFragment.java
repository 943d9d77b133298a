package unnamed;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * The long-press preview of a picture in the media pickers ("Key.Image.Preview.Path"): shown
 * over the grid until the finger is lifted or the preview is tapped.
 */
public class ImagePreviewFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_image_press;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView imageView = view.findViewById(R.id.press_image_view);
        Bundle args = getArguments();
        String path = args != null ? args.getString("Key.Image.Preview.Path") : null;
        if (path != null) {
            Glide.with(this).load(path).into(imageView);
        }
        view.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                removeFragment(ImagePreviewFragment.class);
            }
            return true;
        });
    }
}
