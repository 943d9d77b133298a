/*
 * Builds the export panel from the last stored choices and keeps the user's picks in two fields
 * while the panel is open. It writes them back to preferences only when Save is tapped, then hands
 * them to the editor activity. The size picks come from a seek bar, and the rate picks come from a
 * horizontal list whose enabled flags mark the current choice.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.instashot.VideoEditActivity;
import com.jalralin.instashot.adapter.videoadapter.VideoChooseFpsAdapter;
import com.jalralin.videoglitch.utils.widget.ResolutionSeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The export panel the editor's save button opens: output resolution (short side 480, 720, 1080)
 * on the resolution seek bar and frame rate (24, 30, 60) in the fps list, remembered as the last
 * choice; "Save" hands both to the editor, which closes this panel and starts the save.
 */
public class SaveFragment extends BaseFragment {
    /**
     * Index i of the seek bar stands for SIZES[i]. The labels and the selection listener both
     * depend on this order.
     */
    private static final int[] SIZES = {480, 720, 1080};
    private static final int[] FPS = {24, 30, 60};

    /**
     * These defaults hold until stored choices replace them in onViewCreated.
     */
    private int selectedSize = 720;
    private int selectedFps = 30;
    private final List<VideoChooseFpsAdapter.FpsItem> fpsItems = new ArrayList<>();
    private VideoChooseFpsAdapter fpsAdapter;

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_save;
    }

    @Override
    protected String getFragmentTag() {
        return "SaveFragment";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A tap on the root view, outside the panel, closes this fragment.
        view.setOnClickListener(v -> removeFragment(SaveFragment.class));
        // This empty listener makes the panel take its own taps, so a tap inside it does not reach
        // the root view's close listener.
        view.findViewById(IdRes.save_panel).setOnClickListener(v -> {
        });
        int lastSize = AppPreferences.getSaveResolution(getContext());
        int lastFps = AppPreferences.getSaveFps(getContext());
        // A stored value of 0 or less keeps the default of 720 or 30.
        if (lastSize > 0) selectedSize = lastSize;
        if (lastFps > 0) selectedFps = lastFps;
        ResolutionSeekBar sizeBar = view.findViewById(IdRes.save_resolution_bar);
        // The labels follow SIZES one to one and read "480", "720" and "1080".
        String[] labels = new String[SIZES.length];
        for (int i = 0; i < SIZES.length; i++) {
            labels[i] = String.valueOf(SIZES[i]);
        }
        sizeBar.setIndicatorText(labels);
        // The bar gets the size itself, for example 720, and not its index.
        sizeBar.setCurrentProgress(selectedSize);
        // The picked index is mapped back through SIZES, so index 2 gives 1080.
        sizeBar.setOnIndicatorSelectListener(index -> selectedSize = SIZES[index]);
        // The chosen rate is the one item not enabled: it shows highlighted and takes no tap.
        for (int fps : FPS) {
            VideoChooseFpsAdapter.FpsItem item = new VideoChooseFpsAdapter.FpsItem();
            item.fps = fps;
            item.label = fps + " fps";
            // The values in FPS are distinct, so exactly one item starts disabled, and it is the
            // stored or default rate.
            item.enabled = fps != selectedFps;
            fpsItems.add(item);
        }
        fpsAdapter = new VideoChooseFpsAdapter() {
        };
        fpsAdapter.setNewData(fpsItems);
        fpsAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            // The tapped position indexes fpsItems, which is the same list given to the adapter.
            selectedFps = fpsItems.get(position).fps;
            for (VideoChooseFpsAdapter.FpsItem item : fpsItems) {
                // Every item's flag is recomputed, so the previously chosen rate becomes tappable
                // again and only the new one is disabled.
                item.enabled = item.fps != selectedFps;
            }
            // A full refresh is used because two rows change on each tap: the old choice and the
            // new one.
            fpsAdapter.notifyDataSetChanged();
        });
        RecyclerView fpsList = view.findViewById(IdRes.save_fps_list);
        fpsList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        fpsList.setAdapter(fpsAdapter);
        view.findViewById(IdRes.save_start).setOnClickListener(v -> startSave());
    }

    private void startSave() {
        // The choice is stored before the hand-off, so the next time the panel opens it starts
        // from these values.
        AppPreferences.setLastResolution(getContext(), selectedSize);
        AppPreferences.setLastFps(getContext(), selectedFps);
        if (getActivity() instanceof VideoEditActivity) {
            ((VideoEditActivity) getActivity()).startSave(selectedSize, selectedFps);
        } else {
            // Without the editor activity no save can be started here, so the panel only closes.
            removeFragment(SaveFragment.class);
        }
    }

    @Override
    public boolean onBackPressed() {
        removeFragment(SaveFragment.class);
        return true;
    }
}
