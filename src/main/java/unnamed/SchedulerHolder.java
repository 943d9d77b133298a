/*
 * Keeps one process-wide holder of computation, io and single schedulers, created lazily on first
 * use. Each scheduler comes from the configured settings when one is set, or from a default
 * factory otherwise. computation() and io() fetch the shared holder and return its scheduler
 * wrapped. A holder that loses the race to be installed has its schedulers shut down.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class SchedulerHolder 
{
    private final Scheduler io;
    private final Scheduler single;
    private final Scheduler computation;

    private static final AtomicReference<SchedulerHolder> instance;

    static {
        instance = new AtomicReference<>();
    }

    /**
     * Each of the three schedulers falls back to its own factory only when the settings leave that
     * slot null, so configured and default schedulers can be mixed.
     */
    private SchedulerHolder() {
        super();
        SchedulerSettings settings = SchedulerConfig.getInstance().getSettings();
        Scheduler computationScheduler = settings.getComputation();
        if(computationScheduler == null) {
            computationScheduler = SchedulerSettings.createComputation();
        }

        this.computation = computationScheduler;
        Scheduler ioScheduler = settings.getIo();
        if(ioScheduler == null) {
            ioScheduler = SchedulerSettings.createIo();
        }

        this.io = ioScheduler;
        Scheduler singleScheduler = settings.getSingle();
        if(singleScheduler == null) {
            singleScheduler = SchedulerSettings.createSingle();
        }

        this.single = singleScheduler;
    }

    public static Scheduler computation() {
        return RxSchedulers.wrapComputation(SchedulerHolder.getHolder().computation);
    }

    /**
     * Lock-free lazy initialisation: read, and if the slot is empty build a holder and try to
     * install it with compareAndSet. Several threads may build holders at once, but only one gets
     * installed, and every caller ends up with that one.
     */
    private static SchedulerHolder getHolder() {
        while(true) {
            SchedulerHolder current = SchedulerHolder.instance.get();
            if(current != null) {
                return current;
            }

            SchedulerHolder created = new SchedulerHolder();
            if(!SchedulerHolder.instance.compareAndSet(null, created)) {
                // Another thread installed its holder first; release this one's schedulers.
                created.shutdown();
                // Loops back to read and return the holder that won the race.
                continue;
            }

            return created;
        }
    }

    public static Scheduler io() {
        return RxSchedulers.wrapIo(SchedulerHolder.getHolder().io);
    }

    /**
     * Stops only the schedulers that implement Stoppable. The method is synchronized, so
     * concurrent shutdowns of one holder run one after another.
     */
    synchronized void shutdown() {
        Scheduler scheduler = this.computation;
        if((scheduler instanceof Stoppable)) {
            ((Stoppable) scheduler).shutdown();
        }

        scheduler = this.io;
        if((scheduler instanceof Stoppable)) {
            ((Stoppable) scheduler).shutdown();
        }

        scheduler = this.single;
        if((scheduler instanceof Stoppable)) {
            ((Stoppable) scheduler).shutdown();
        }
    }
}
