/*
 * Cancels WorkManager work by id, by tag or by name, as a Runnable whose outcome goes to the
 * future from getFuture: SUCCESS when execute returns, a Failure holding the throwable when it
 * throws. Each factory cancels every matching work spec and its dependents between
 * workDatabase.c() and the g() in finally. It then reschedules, which for tags happens only when
 * reschedule is true.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;

import java.util.LinkedList;
import java.util.UUID;

public abstract class WorkCanceller implements Runnable {
    private final ResultFuture future = new ResultFuture();

    public static WorkCanceller cancelById(final UUID id, final WorkHandle handle) {
        return new WorkCanceller() {
            @Override
            void execute() {
                WorkDatabase workDatabase = handle.getWorkDatabase();
                // c() runs before the try, r() only after every cancel has returned, and g()
                // always in finally; a throw skips r(), still reaches g(), and run then reports
                // the failure.
                workDatabase.c();
                try {
                    cancelWorkAndDependents(handle, id.toString());
                    workDatabase.r();
                } finally {
                    workDatabase.g();
                }
                // Called after the try, so a throw from the cancels skips rescheduling.
                tryReschedule(handle);
            }
        };
    }

    public static WorkCanceller cancelByTag(final String tag, final WorkHandle handle, final boolean reschedule) {
        return new WorkCanceller() {
            @Override
            void execute() {
                WorkDatabase workDatabase = handle.getWorkDatabase();
                workDatabase.c();
                try {
                    for (String workSpecId : workDatabase.B().getIdsByTag(tag)) {
                        cancelWorkAndDependents(handle, workSpecId);
                    }
                    workDatabase.r();
                } finally {
                    workDatabase.g();
                }
                if (reschedule) {
                    tryReschedule(handle);
                }
            }
        };
    }

    public static WorkCanceller cancelByName(final String workName, final WorkHandle handle) {
        return new WorkCanceller() {
            @Override
            void execute() {
                WorkDatabase workDatabase = handle.getWorkDatabase();
                workDatabase.c();
                try {
                    for (String workSpecId : workDatabase.B().getIdsByName(workName)) {
                        cancelWorkAndDependents(handle, workSpecId);
                    }
                    workDatabase.r();
                } finally {
                    workDatabase.g();
                }
                tryReschedule(handle);
            }
        };
    }

    /**
     * A breadth-first walk from id through getDependents: each reached spec that is not SUCCEEDED
     * or FAILED is set to CANCELLED. The walk goes on past finished specs, so their dependents are
     * cancelled too. A spec reached along two paths, such as C depending on both A and B, is
     * visited once per path.
     */
    private void cancelChildren(WorkDatabase workDatabase, String id) {
        WorkSpecStore workSpecStore = workDatabase.B();
        DependencyStore dependencyStore = workDatabase.t();
        LinkedList queue = new LinkedList();
        queue.add(id);
        while (!queue.isEmpty()) {
            String currentId = (String) queue.remove();
            WorkState state = workSpecStore.getState(currentId);
            if (!(state == WorkState.SUCCEEDED) && !(state == WorkState.FAILED)) {
                workSpecStore.setState(WorkState.CANCELLED, currentId);
            }
            queue.addAll(dependencyStore.getDependents(currentId));
        }
    }

    /**
     * Marks the spec and its dependents first, then stops only the given id through the processor
     * and cancels only that id in every scheduler.
     */
    void cancelWorkAndDependents(WorkHandle handle, String workSpecId) {
        cancelChildren(handle.getWorkDatabase(), workSpecId);
        handle.getProcessor().stopWork(workSpecId);
        for (WorkScheduler scheduler : handle.getSchedulers()) {
            scheduler.cancel(workSpecId);
        }
    }

    abstract void execute();

    public OperationResult getFuture() {
        return this.future;
    }

    void tryReschedule(WorkHandle handle) {
        WorkSchedulers.schedule(handle.getConfiguration(), handle.getWorkDatabase(), handle.getSchedulers());
    }

    @Override
    public void run() {
        try {
            execute();
            this.future.set(OperationResult.SUCCESS);
        } catch (Throwable th) {
            this.future.set(new OperationResult.Status.Failure(th));
        }
    }
}
