package unnamed;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Writes the project's draft in the background, one save after another: a workspace and the state
 * to write into it, or the current project as a whole (saveDraft).
 */
public class WorkspaceSaver {

    private static final WorkspaceSaver INSTANCE = new WorkspaceSaver();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "WorkspaceSaver");
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    });

    private WorkspaceSaver() {
    }

    public static WorkspaceSaver getInstance() {
        return INSTANCE;
    }

    /** Writes state into the workspace's draft file on the saver's thread. */
    public void save(BaseWorkspace<?> workspace, TimelineEvent state) {
        if (workspace == null || state == null) {
            return;
        }
        executor.execute(() -> {
            try {
                if (workspace instanceof VideoWorkspaceLoader) {
                    ((VideoWorkspaceLoader) workspace).saveWorkspace(state);
                } else {
                    workspace.onRestoreAfterLoad(state);
                }
            } catch (IOException | RuntimeException e) {
                FileLogger.log("WorkspaceSaver", "save draft failed: " + e);
            }
        });
    }

    /** Saves the whole current project (clips, audio, effects, overlay items) as the draft. */
    public void saveDraft(Context context) {
        TimelineEvent state = BackForwardManager.getInstance().buildState(EventType.OPEN_VIDEO);
        save(new VideoWorkspaceLoader(context, AppPreferences.getDraftPath(context)), state);
    }

    /** Reads the draft back into the project's managers from the copy that every save writes (.profile). */
    public int openDraft(Context context) {
        return new VideoWorkspaceLoader(context, draftCopy(context)).openWorkspace();
    }

    /** Drops the draft of a discarded project, after the saves already asked for. */
    public void discardDraft(Context context) {
        VideoWorkspaceLoader workspace = new VideoWorkspaceLoader(context, draftCopy(context));
        executor.execute(workspace::deleteDraft);
    }

    private static String draftCopy(Context context) {
        return new java.io.File(AppUtils.getVideoProfileDir(context), ".profile").getPath();
    }
}
