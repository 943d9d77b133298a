/*
 * Keeps a process-wide selection of file paths plus two cached path lists, where type 0 picks the
 * image list and any other type the video list. loadFiles lists a directory on an I/O thread and
 * replaces the matching list on the main thread; addRecentPath prepends to it; validatePaths
 * deletes the selected files in the background, then drops the deleted paths from the selection
 * and the list. addRecentPath, setSelected and validatePaths hand consumers the live lists
 * themselves, so a consumer that keeps or edits one shares this state.
 */
package unnamed;

import androidx.core.util.Consumer;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class FileSelectionManager {
    public static final FileSelectionManager INSTANCE = new FileSelectionManager();
    private final List<String> selectedPaths = new ArrayList();
    private final List<String> imagePaths = new ArrayList();
    private final List<String> videoPaths = new ArrayList();
    private int pathType = -1;

    private FileSelectionManager() {
    }

    /**
     * Deletes each selected file on the calling thread, removing every path whose delete succeeded
     * from the selection and from the list for type; always returns TRUE.
     */
    private Boolean removeInvalidPaths(int type) {
        Iterator<String> pathIterator = this.selectedPaths.iterator();

        while (pathIterator.hasNext()) {
            String path = pathIterator.next();
            if (FileUtils.deleteFile(path)) {
                // Removing through the iterator avoids a ConcurrentModificationException while
                // walking selectedPaths.
                pathIterator.remove();
                (type == 0 ? this.imagePaths : this.videoPaths).remove(path);
            }
        }

        return Boolean.TRUE;
    }

    /**
     * Returns only the paths that FileUtils.deleteFile reported as deleted.
     */
    private List<String> deleteFiles(List<String> paths) {
        List<String> deleted = new ArrayList();
        for (String path : paths) {
            if (FileUtils.deleteFile(path)) {
                deleted.add(path);
            }
        }
        return deleted;
    }

    private void dispatchPaths(int type, Consumer<List<String>> consumer, Boolean result) {
        consumer.accept(type == 0 ? this.imagePaths : this.videoPaths);
    }

    private List<String> listFilesByDate(String dirPath) {
        List<String> filePaths = new ArrayList();
        File dir = new File(dirPath);
        // listFiles returns null when the path is not a directory or cannot be read, which yields
        // an empty list.
        File[] files = dir.listFiles();
        if (files == null) {
            return filePaths;
        }
        // Newest files first
        Arrays.sort(files, new Comparator<File>() {

            @Override
            public int compare(File file1, File file2) {
                // Arguments are reversed so larger timestamps sort first; for example, times 200
                // and 100 come out in the order 200, 100.
                return Long.compare(file2.lastModified(), file1.lastModified());
            }
        });
        for (int i = 0; i < files.length; ++i) {
            File file = files[i];
            filePaths.add(file.getAbsolutePath());
        }
        return filePaths;
    }

    @SuppressLint({"CheckResult"})
    private void loadFilesAsync(Context context, Consumer<Boolean> consumer, Consumer<List<String>> listConsumer, int type) {
        Observable.fromCallable(new Callable<List<String>>() {
            @Override
            public List<String> call() {
                return listFilesByDate(AppUtils.getAudioExtractDir(context, type));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<List<String>>() {
            @Override
            public void accept(List<String> list) {
                List<String> imagePaths;
                if (type == 0) {
                    FileSelectionManager.this.imagePaths.clear();
                    imagePaths = FileSelectionManager.this.imagePaths;
                } else {
                    FileSelectionManager.this.videoPaths.clear();
                    imagePaths = FileSelectionManager.this.videoPaths;
                }
                imagePaths.addAll(list);
                listConsumer.accept(list);
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                consumer.accept(false);
            }
        }, new Action() {
            @Override
            public void run() {
                consumer.accept(false);
            }
        });
    }

    /**
     * Prepends without checking for duplicates, so a path already present appears twice.
     */
    public void addRecentPath(String filePath, Consumer<List<String>> consumer, int type) {
        List<String> targetList;
        if (type == 0) {
            this.imagePaths.add(0, filePath);
            targetList = this.imagePaths;
        } else {
            this.videoPaths.add(0, filePath);
            targetList = this.videoPaths;
        }
        consumer.accept(targetList);
    }

    public void clearSelectedPaths() {
        this.selectedPaths.clear();
    }

    @SuppressLint({"CheckResult"})
    public void validatePaths(Consumer<List<String>> consumer, final int type) {
        if (this.selectedPaths.size() <= 0) {
            return;
        }
        // The background task works on this copy, so the I/O thread does not iterate selectedPaths
        // while the main thread may change it.
        final List<String> snapshot = new ArrayList<>(this.selectedPaths);
        Observable.fromCallable(() -> deleteFiles(snapshot)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(deleted -> {
            for (String path : deleted) {
                // Paths whose deletion failed stay selected and listed.
                this.selectedPaths.remove(path);
                (type == 0 ? this.imagePaths : this.videoPaths).remove(path);
            }
            dispatchPaths(type, consumer, Boolean.TRUE);
        });
    }

    /**
     * Selecting a path that is already selected leaves the list unchanged, but consumer is still
     * called with the live selection.
     */
    public void setSelected(boolean isSelected, String filePath, Consumer<List<String>> consumer) {
        if (isSelected) {
            if (!this.selectedPaths.contains(filePath)) {
                this.selectedPaths.add(filePath);
            }
        } else {
            this.selectedPaths.remove(filePath);
        }
        consumer.accept(this.selectedPaths);
    }

    public boolean hasSelection() {
        return this.selectedPaths.size() > 0;
    }

    public boolean isSelected(String filePath) {
        return this.selectedPaths.contains(filePath);
    }

    public void loadFiles(Context context, Consumer<Boolean> consumer, Consumer<List<String>> listConsumer, int type) {
        this.loadFilesAsync(context, consumer, listConsumer, type);
    }

    public void setPathType(int type) {
        this.pathType = type;
    }
}
