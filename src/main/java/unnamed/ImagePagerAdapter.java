/*
 * Backs a ViewPager with the given list of image paths, one full-size ImageView per page loaded
 * through Glide. A lifted finger reports the tap position to the listener as fractions of the
 * page's width and height.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * One page an image path: the image fitted to the screen; a tap goes to the listener.
 */
public class ImagePagerAdapter extends PagerAdapter {

    /**
     * This is the caller's list itself: removePath changes it, and the count follows it.
     */
    private final List<String> paths;
    private final PhotoTapListener listener;

    public ImagePagerAdapter(List<String> paths, PhotoTapListener listener) {
        this.paths = paths;
        this.listener = listener;
    }

    public String getPath(int position) {
        return position >= 0 && position < paths.size() ? paths.get(position) : null;
    }

    public void removePath(String path) {
        // This removes only the first equal path; the pages change only after
        // notifyDataSetChanged.
        paths.remove(path);
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final ImageView image = new ImageView(container.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Returning true takes the whole gesture, so the page also receives the ACTION_UP. A lift
        // at (540, 960) on a 1080x1920 page reports (0.5, 0.5).
        image.setOnTouchListener((v, event) -> {
            if (event.getAction() == android.view.MotionEvent.ACTION_UP && listener != null && v.getWidth() > 0 && v.getHeight() > 0) {
                listener.onPhotoTap(image, event.getX() / v.getWidth(), event.getY() / v.getHeight());
            }
            return true;
        });
        Glide.with(container.getContext()).load(paths.get(position)).into(image);
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page object handed to the pager is the ImageView itself.
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page is rebuilt after notifyDataSetChanged, so a removed path's page cannot stay
        // in place.
        return POSITION_NONE;
    }
}
