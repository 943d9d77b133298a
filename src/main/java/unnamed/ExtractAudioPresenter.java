package unnamed;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The audio files taken from videos (both extract folders, AppUtils.getAudioExtractDir): lists
 * them newest first, plays the one tapped, adds one to the project as music, and deletes the ones
 * ticked in multi-select mode. The list is read again when a new extraction arrives.
 */
public class ExtractAudioPresenter extends BaseMvpPresenter<ExtractAudioView> {
    private final List<String> items = new ArrayList<>();
    private final Set<String> checked = new LinkedHashSet<>();
    private MediaPlayer mediaPlayer;
    private String playingPath;

    public ExtractAudioPresenter(ExtractAudioView view) {
        super(view);
    }

    @Override
    public String getTag() {
        return "ExtractAudioPresenter";
    }

    @Override
    public void onActivityCreated(Intent intent, Bundle args, Bundle savedInstanceState) {
        super.onActivityCreated(intent, args, savedInstanceState);
        loadItems();
    }

    /** The extract folders' files, newest first. */
    private void loadItems() {
        List<File> files = new ArrayList<>();
        for (int type = 0; type <= 1; type++) {
            File[] listed = new File(AppUtils.getAudioExtractDir(context, type)).listFiles();
            if (listed != null) {
                files.addAll(Arrays.asList(listed));
            }
        }
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        items.clear();
        for (File file : files) {
            if (file.isFile() && file.length() > 0) {
                items.add(file.getAbsolutePath());
            }
        }
        checked.retainAll(items);
        view.showAudioList(new ArrayList<>(items));
    }

    /** An extraction finished (importType 0 audio, 1 video sound): the list is read again. */
    public void handleEvent(int importType) {
        loadItems();
    }

    /** A tap in single-select mode plays the file, or stops it when it is the one playing. */
    public void onItemSelected(String path) {
        if (TextUtils.equals(path, playingPath) && mediaPlayer != null && mediaPlayer.isPlaying()) {
            stopPlayback();
            view.selectItem(-1);
            return;
        }
        stopPlayback();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnCompletionListener(mp -> {
                stopPlayback();
                view.selectItem(-1);
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
            playingPath = path;
        } catch (Exception e) {
            FileLogger.error(getTag(), "play " + path + " failed", e);
            stopPlayback();
            Toast.makeText(context, R.string.audio_play_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /** The row's use button: the file goes onto the project's audio track as music. */
    public void handleItemChildClick(String path) {
        stopPlayback();
        if (path == null || !new File(path).exists()) {
            return;
        }
        InfoHolder holder = new InfoHolder();
        holder.name = path;
        holder.size = Color.parseColor("#FFFF630F");
        holder.version = 1;
        eventBus.post(holder);
    }

    public void stopPlayback() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
                // Never started: nothing to stop.
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playingPath = null;
    }

    public void setItemChecked(boolean isChecked, String path) {
        if (isChecked) {
            checked.add(path);
        } else {
            checked.remove(path);
        }
        view.updateConfirmButton(hasSelectedItems());
    }

    public boolean hasSelectedItems() {
        return !checked.isEmpty();
    }

    public void clearSelection() {
        checked.clear();
    }

    /** Deletes the ticked files. */
    public void confirmSelection() {
        stopPlayback();
        for (String path : checked) {
            new File(path).delete();
        }
        checked.clear();
        loadItems();
        view.updateConfirmButton(false);
    }

    @Override
    public void onDestroy() {
        stopPlayback();
        super.onDestroy();
    }
}
