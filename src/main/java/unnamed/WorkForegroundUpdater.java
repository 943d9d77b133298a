/*
 * Moves a work item into the foreground on a background thread and reports the outcome through a
 * future. The task looks up the work spec by id and refuses if it is missing or finished.
 * Otherwise it asks the foreground handler to start foreground and then starts the service whose
 * intent the helper builds. Any exception, including that refusal, fails the future; on success it
 * completes with null.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.work.impl.WorkDatabase;

import java.util.UUID;

public class WorkForegroundUpdater implements ForegroundStateUpdater {
	private static final String TAG = WorkLogger.tagWithPrefix("WMFgUpdater");
	
	final ForegroundHandler foregroundProcessor;
	final WorkSpecStore workSpecDao;
	private final ExecutorProvider taskExecutor;
	
	public WorkForegroundUpdater(WorkDatabase workDatabase,
			ForegroundHandler foregroundProcessor,
			ExecutorProvider taskExecutor) {
		this.foregroundProcessor = foregroundProcessor;
		this.taskExecutor = taskExecutor;
		workSpecDao = workDatabase.B();
	}
	
	@Override
	public FutureResult<Void> setForegroundAsync(
			final Context context,
			final UUID id,
			final ForegroundDetails foregroundInfo) {
		final SettableResult future = SettableResult.create();
		taskExecutor.executeOnBackground(new Runnable() {
			@Override
			public void run() {
				try {
					// If the future was cancelled before the task ran, the lookup and the service
					// start are skipped.
					if (!future.isCancelled()) {
						String workSpecId = id.toString();
						WorkSpecEntry workSpec =
								workSpecDao.getWorkSpec(workSpecId);
						// Foreground can be requested only while the work is still running. A
						// deleted or finished spec throws here, and the error reaches the caller
						// through the future rather than being thrown to it.
						if (workSpec == null || workSpec.isFinished()) {
							throw new IllegalStateException(
									"Calls to setForegroundAsync() must complete before a "
											+ "ListenableWorker"
											+ " signals completion of work by returning an instance "
											+ "of Result.");
						}
						foregroundProcessor.startForeground(workSpecId,
								foregroundInfo);
						
						Intent intent = androidx.work.impl.foreground.a.a(context, workSpecId, foregroundInfo);
						context.startService(intent);
					}
					future.set(null);
				} catch (Throwable t) {
					future.setException(t);
				}
			}
		});
		return future;
	}
}
