package unnamed;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The export settings' choice dialog: type 0 lists the output resolutions up to the video's own
 * size, type 1 the three qualities (bit rates of bitrateTable); each row shows the size the save
 * would take. A choice is told to the listener with the preset it replaces.
 */
public class ExportPresetPicker {
    /** The output resolutions offered, largest first (short side, px). */
    public static final int[] RESOLUTIONS = {1080, 720, 640, 480, 360, 240};

    /** Told of a new choice (type 0 resolution, 1 quality; index in the list shown). */
    public interface OnPresetChangedListener {
        void onPresetChanged(ExportPreset newPreset, ExportPreset oldPreset, int type, int index);
    }

    private final Context context;
    private final int maxDimension;
    private final int[] bitrateTable;
    private final long sourceSize;
    private int resolution;
    private int bitrate;
    private float durationSeconds;
    private OnPresetChangedListener listener;

    public ExportPresetPicker(Context context, int type, int maxDimension, int resolution, int bitrate,
                              int[] bitrateTable, long sourceSize) {
        this.context = context;
        this.maxDimension = maxDimension;
        this.resolution = resolution;
        this.bitrate = bitrate;
        this.bitrateTable = bitrateTable;
        this.sourceSize = sourceSize;
    }

    public void setDuration(float seconds) {
        this.durationSeconds = seconds;
    }

    public void setListener(OnPresetChangedListener listener) {
        this.listener = listener;
    }

    /** Bytes a save of durationSeconds at the resolution and bit rate takes (with 128 kbit/s audio). */
    long estimateSize(int res, int kbps) {
        float ratio = maxDimension > 0 ? (float) res / maxDimension : 1f;
        long size = (long) (durationSeconds * 1000 * (kbps * ratio * ratio + 128) / 8);
        return sourceSize > 0 ? Math.min(size, sourceSize) : size;
    }

    private String qualityName(int index) {
        int res = index == 0 ? R.string.export_quality_high : index == 1 ? R.string.export_quality_medium : R.string.export_quality_low;
        return context.getString(res);
    }

    private ExportPreset current(int type) {
        int index = 0;
        for (int i = 0; i < bitrateTable.length; i++) {
            if (bitrateTable[i] == bitrate) {
                index = i;
            }
        }
        return new ExportPreset(resolution, qualityName(index), bitrate, estimateSize(resolution, bitrate));
    }

    /** Shows the list of type with the current resolution and bit rate marked. */
    public void show(int type, int currentResolution, int currentBitrate) {
        this.resolution = currentResolution;
        this.bitrate = currentBitrate;
        final ExportPreset old = current(type);
        final List<ExportPreset> presets = new ArrayList<>();
        int checked = 0;
        if (type == 0) {
            for (int r : RESOLUTIONS) {
                if (r <= maxDimension || presets.isEmpty() && r == RESOLUTIONS[RESOLUTIONS.length - 1]) {
                    if (r == currentResolution) {
                        checked = presets.size();
                    }
                    presets.add(new ExportPreset(r, old.getQualityName(), currentBitrate, estimateSize(r, currentBitrate)));
                }
            }
        } else {
            for (int i = 0; i < bitrateTable.length; i++) {
                if (bitrateTable[i] == currentBitrate) {
                    checked = i;
                }
                presets.add(new ExportPreset(currentResolution, qualityName(i), bitrateTable[i], estimateSize(currentResolution, bitrateTable[i])));
            }
        }
        CharSequence[] labels = new CharSequence[presets.size()];
        for (int i = 0; i < labels.length; i++) {
            ExportPreset p = presets.get(i);
            labels[i] = (type == 0 ? p.getResolutionText() : p.getQualityName()) + "  (" + p.getFormattedSize() + ")";
        }
        new AlertDialog.Builder(context)
                .setTitle(type == 0 ? R.string.export_resolution : R.string.export_quality)
                .setSingleChoiceItems(labels, checked, (dialog, which) -> {
                    ExportPreset chosen = presets.get(which);
                    resolution = chosen.getResolution();
                    bitrate = chosen.getBitrate();
                    if (listener != null) {
                        listener.onPresetChanged(chosen, old, type, which);
                    }
                    dialog.dismiss();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
