package unnamed;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * The long-press preview of a video in the media pickers: the held video plays over the grid
 * until the finger is lifted (or the preview is tapped). Arguments: "Key.Selected.Uri", and
 * optionally "Key.Min.Support.Duration".
 */
public class VideoEditFragment extends BaseMvpFragment<VideoPressView, VideoPressPresenter> implements VideoPressView {
    private View previewLayout;
    private View videoView;
    private View playIndicator;

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_video_press;
    }

    @Override
    protected String getLogTag() {
        return "VideoEditFragment";
    }

    @Override
    protected VideoPressPresenter createPresenter(VideoPressView view) {
        return new VideoPressPresenter(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The presenter binds to the preview layout when it is made, so the views come first.
        previewLayout = view.findViewById(R.id.press_preview_layout);
        videoView = view.findViewById(R.id.press_video_view);
        playIndicator = view.findViewById(R.id.press_play_indicator);
        super.onViewCreated(view, savedInstanceState);
        view.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                removeFragment(VideoEditFragment.class);
            }
            return true;
        });
    }

    @Override
    public void setPreviewVisible(boolean visible) {
        videoView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setPlayIndicator(boolean playing) {
        playIndicator.setVisibility(playing ? View.GONE : View.VISIBLE);
    }

    @Override
    public View getPreviewLayout() {
        return previewLayout;
    }

    @Override
    public void setPreviewSize(int width, int height) {
        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        params.width = width;
        params.height = height;
        videoView.setLayoutParams(params);
    }

    @Override
    public void showLoadError(int errorCode, String message) {
        ToastHelper.showToast(context, message, Toast.LENGTH_SHORT);
        removeFragment(VideoEditFragment.class);
    }
}
