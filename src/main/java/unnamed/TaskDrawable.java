package unnamed;

import android.graphics.drawable.ColorDrawable;

import java.lang.ref.WeakReference;

/**
 * The placeholder an image view shows while a frame task fills it: it remembers the task, so a
 * view reused for another frame can tell (ImageRequestKeys.getRequestFromView).
 */
public class TaskDrawable extends ColorDrawable {
    private final WeakReference<FrameTask<?>> task;

    public TaskDrawable(int color, FrameTask<?> task) {
        super(color);
        this.task = new WeakReference<>(task);
    }

    public FrameTask<?> getTask() {
        return task.get();
    }
}
