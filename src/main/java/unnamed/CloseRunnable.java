/*
 * Closes the client that ClientManager.getClient returns for the captured manager when executed.
 */
package unnamed;

final class CloseRunnable implements ClientAction {
  CloseRunnable(ClientManager instance) {
    manager = instance;
  }

  @Override
  public final void execute() {
    ClientManager.getClient(manager).close();
  }

  final ClientManager manager;
}
