/*
 * One locked step that registers a pending task with the connector, bumps its connect counter,
 * then runs the next action.
 */
package unnamed;

final class ConnectServiceAction extends ServiceAction {
    final ServiceConnector serviceOwner;
    final PendingTask pendingListener;
    final ServiceAction nextConnection;
    ConnectServiceAction(ServiceConnector manager, PendingTask inner, PendingTask dispatcher, ServiceAction next) {
        super(inner);
        serviceOwner = manager;
        pendingListener = dispatcher;
        nextConnection = next;
    }

    @Override
    public final void execute() {
        synchronized (ServiceConnector.getLock(serviceOwner)) {
            ServiceConnector.addPendingTask(serviceOwner, pendingListener);
            // getAndIncrement yields the value before the increment, so the first call sees 0 and
            // stays silent, later calls log, and the counter rises on every call.
            if (ServiceConnector.getConnectCount(serviceOwner).getAndIncrement() > 0) {
                ServiceConnector.getLogger(serviceOwner).log("Already connected to the service.");
            }
            ServiceConnector.runAction(serviceOwner, nextConnection);
        }
    }
}
