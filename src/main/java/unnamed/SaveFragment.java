package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalralin.instashot.VideoEditActivity;

/**
 * The export panel the editor's save button opens: output resolution (short side 480, 720, 1080)
 * and frame rate (24, 30, 60), remembered as the last choice; "Save" hands both to the editor,
 * which closes this panel and starts the save.
 */
public class SaveFragment extends BaseFragment {
    private static final int[] SIZES = {480, 720, 1080};
    private static final int[] FPS = {24, 30, 60};

    private int selectedSize = 720;
    private int selectedFps = 30;
    private LinearLayout sizeRow;
    private LinearLayout fpsRow;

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
        view.setOnClickListener(v -> removeFragment(SaveFragment.class));
        view.findViewById(IdRes.save_panel).setOnClickListener(v -> {
        });
        int lastSize = AppPreferences.getSaveResolution(getContext());
        int lastFps = AppPreferences.getSaveFps(getContext());
        if (lastSize > 0) selectedSize = lastSize;
        if (lastFps > 0) selectedFps = lastFps;
        sizeRow = view.findViewById(IdRes.save_size_row);
        fpsRow = view.findViewById(IdRes.save_fps_row);
        fillRow(sizeRow, SIZES, "p", true);
        fillRow(fpsRow, FPS, " fps", false);
        view.findViewById(IdRes.save_start).setOnClickListener(v -> startSave());
    }

    private void fillRow(LinearLayout row, int[] values, String suffix, boolean sizes) {
        row.removeAllViews();
        for (int value : values) {
            TextView chip = new TextView(getContext());
            chip.setText(value + suffix);
            chip.setPadding(32, 16, 32, 16);
            chip.setTag(value);
            chip.setOnClickListener(v -> {
                if (sizes) selectedSize = (Integer) v.getTag();
                else selectedFps = (Integer) v.getTag();
                refreshRow(row, sizes ? selectedSize : selectedFps);
            });
            row.addView(chip, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        refreshRow(row, sizes ? selectedSize : selectedFps);
    }

    private static void refreshRow(LinearLayout row, int selected) {
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView chip = (TextView) row.getChildAt(i);
            chip.setTextColor(((Integer) chip.getTag()) == selected ? 0xFFFFC107 : 0xFFFFFFFF);
        }
    }

    private void startSave() {
        AppPreferences.setLastResolution(getContext(), selectedSize);
        AppPreferences.setLastFps(getContext(), selectedFps);
        if (getActivity() instanceof VideoEditActivity) {
            ((VideoEditActivity) getActivity()).startSave(selectedSize, selectedFps);
        } else {
            removeFragment(SaveFragment.class);
        }
    }

    @Override
    public boolean onBackPressed() {
        removeFragment(SaveFragment.class);
        return true;
    }
}
