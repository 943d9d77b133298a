/*
 * Keeps one shared Scheduler per kind in static fields and hands them out through static
 * accessors, each passing the field through an rp2 method. Four kinds are built lazily: a Callable
 * that reads a holder's instance is passed to rp2 when this class initializes, and that holder's
 * scheduler is only constructed when the Callable is first called. fromExecutor is the exception
 * and builds a fresh wrapper around the given Executor on every call.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class Schedulers {

    static final Scheduler singleThread = rp2.h(new SingleCallable());
    static final Scheduler computation = rp2.e(new ComputationCallable());
    static final Scheduler io = rp2.f(new IoCallable());
    static final Scheduler newThread = df3.d();
    /**
     * The thread-pool kind resolves to a NewThreadScheduler through ThreadPoolHolder.
     */
    static final Scheduler threadPool = rp2.g(new ThreadPoolCallable());

    public static Scheduler computation() {
        return rp2.m(computation);
    }

    /**
     * Unlike the other accessors, returns a new object per call rather than a shared field.
     */
    public static Scheduler fromExecutor(Executor executor) {
        return new we0(executor);
    }

    public static Scheduler io() {
        return rp2.o(io);
    }

    public static Scheduler threadPool() {
        return rp2.p(threadPool);
    }

    public static Scheduler single() {
        return rp2.r(singleThread);
    }

    /**
     * Each Callable only reads its holder, so the holder's scheduler exists from the first call
     * onward and not before.
     */
    static final class ComputationCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return ComputationHolder.instance;
        }
    }

    static final class SingleCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return SingleHolder.instance;
        }
    }

    static final class ThreadPoolCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return ThreadPoolHolder.instance;
        }
    }

    /**
     * The JVM initializes a holder class once, on first access to instance, so each scheduler is
     * constructed at most once even with concurrent callers.
     */
    static final class ThreadPoolHolder {
        static final Scheduler instance = new NewThreadScheduler();
    }

    static final class IoCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return IoHolder.instance;
        }
    }

    static final class IoHolder {
        static final Scheduler instance = new kb1();
    }

    static final class ComputationHolder {
        static final Scheduler instance = new tu();
    }

    static final class SingleHolder {
        static final Scheduler instance = new y03();
    }
}
