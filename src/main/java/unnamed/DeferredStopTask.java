/*
 * Runnable that, when run, looks up the delegate of the holder's controller and stops it.
 */
package unnamed;

public final class DeferredStopTask implements Runnable {
    public final ServiceHolder2 holder;

    public DeferredStopTask(ServiceHolder2 serviceHolder) {
        this.holder = serviceHolder;
    }

    @Override
    public final void run() {
        ServiceController.getDelegate(this.holder.controller).stop();
    }
}
