package unnamed;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

/**
 * The export settings panel: the source's size and resolution, and the output resolution and
 * quality the user picks (ExportPresenter), with the estimated file size. Arguments:
 * "Key.Media.Clip.Json" (the clip, as JSON), and for the result page "Key.Result.Timestamp" /
 * "Key.Result.Name". The apply button commits the choice (a VideoQualityEvent).
 */
public class ExportSettingFragment extends Fragment {
    private ExportPresenter presenter;
    private View contentView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_export_setting, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new ExportPresenter(this);
        MediaClip clip = readClip();
        if (clip != null) {
            presenter.bindVideoInfo(clip);
        }
        View apply = view.findViewById(R.id.export_apply);
        if (apply != null) {
            apply.setOnClickListener(v -> {
                presenter.commitSettings();
                if (getActivity() != null) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            });
        }
    }

    private MediaClip readClip() {
        Bundle args = getArguments();
        String json = args != null ? args.getString("Key.Media.Clip.Json") : null;
        if (json == null) {
            return null;
        }
        try {
            VideoItem item = new Gson().fromJson(json, VideoItem.class);
            return item != null ? new MediaClip(item) : null;
        } catch (Exception e) {
            FileLogger.error("ExportSettingFragment", "bad clip", e);
            return null;
        }
    }

    public View getContentView() {
        return contentView;
    }

    /** The saved result this panel was opened for: (timestamp, name), or null. */
    public Pair<Long, String> getResultInfo() {
        Bundle args = getArguments();
        if (args == null || !args.containsKey("Key.Result.Timestamp")) {
            return null;
        }
        return new Pair<>(args.getLong("Key.Result.Timestamp"), args.getString("Key.Result.Name", ""));
    }
}
