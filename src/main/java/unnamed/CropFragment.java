package unnamed;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jalralin.crop.CropImageView;
import com.jalralin.crop.utils.BitmapWrapper;
import com.jalralin.graphicproc.filter.ISCropFilter;

/**
 * The video editor's crop panel (main menu 9): the selected clip's frame ("Key.Selected.Clip.Index")
 * under the crop frame, which starts at the clip's crop, else the whole frame. Apply keeps the frame
 * on the clip as its crop filter (in the frame's own size, as the file holds it), records the undo
 * step and saves the draft; Cancel and Back leave the clip as it was.
 */
public class CropFragment extends Fragment {
    private CropImageView cropView;
    private MediaClip clip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_crop, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setOnTouchListener((v, e) -> true);
        VideoPlaybackController.getInstance().pause();
        int index = getArguments() != null ? getArguments().getInt("Key.Selected.Clip.Index", -1) : -1;
        clip = ClipManager.getInstance(requireContext()).getClip(index);
        cropView = view.findViewById(R.id.crop_view);
        view.findViewById(R.id.crop_cancel).setOnClickListener(v -> close());
        view.findViewById(R.id.crop_apply).setOnClickListener(v -> applyCrop());
        if (clip == null) {
            return;
        }
        // the frame's size is fixed; its picture comes later, from the clip's file
        BitmapWrapper frame = new BitmapWrapper(null, clip.getWidth(), clip.getHeight());
        RectF crop = clip.getCropFilter() != null ? clip.getCropFilter().getCropRect(frame.getWidth(), frame.getHeight()) : null;
        cropView.setupCrop(frame, 1, crop != null ? crop : new RectF(0, 0, frame.getWidth(), frame.getHeight()));
        View area = view.findViewById(R.id.crop_area);
        area.post(() -> {
            CellSize size = DoodleBrushPanel.calculateFitSize(area.getWidth(), area.getHeight(), frame.getWidth(), frame.getHeight());
            ViewGroup.LayoutParams params = cropView.getLayoutParams();
            params.width = size.getWidth();
            params.height = size.getHeight();
            cropView.setLayoutParams(params);
            ImageLoaderImpl.getInstance().load(clip, cropView, size.getWidth(), size.getHeight());
        });
    }

    private void applyCrop() {
        if (clip != null) {
            CropResult crop = cropView.getCropResult();
            ISCropFilter filter = new ISCropFilter(crop.left, crop.top, crop.right - crop.left, crop.bottom - crop.top, crop.ratio);
            if (!filter.equals(clip.getCropFilter())) {
                clip.setCropFilter(filter);
                BackForwardManager.getInstance().performAction(EventType.CROP);
                WorkspaceSaver.getInstance().saveDraft(requireContext());
            }
        }
        close();
    }

    private void close() {
        FragmentUtils.popBackStackByClass(requireActivity(), CropFragment.class);
    }
}
