package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/** The background scheduler of TaskFlow work (RxJava's io pool). */
public final class TaskSchedulers {
    private TaskSchedulers() {
    }

    public static Scheduler io() {
        return Schedulers.io();
    }
}
