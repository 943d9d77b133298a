/*
 * Runnable that reads the monitor's network state at the moment it runs, not when it is built, and
 * sets that state as the result of the holder's delegate through ResultTasks.
 */
package unnamed;

public final class ResultDispatcher implements Runnable {
    public final ConnectivityMonitor monitor;
    public final SourceHolder holder;

    public ResultDispatcher(ConnectivityMonitor connectivityMonitor, SourceHolder sourceHolder) {
        this.monitor = connectivityMonitor;
        this.holder = sourceHolder;
    }

    @Override
    public final void run() {
        ConnectivityMonitor netWorkMonitor = this.monitor;
        SourceHolder sourceHolder = this.holder;
        int networkState = netWorkMonitor.getNetworkState();
        ResultTasks.setResult(sourceHolder.delegate, networkState);
    }
}
