/*
 * Receives the outcome of a load and writes it into its LoadController. Each callback holds the
 * controller's lock, so result updates never interleave with other code synchronized on it.
 */
package unnamed;

final class LoadCallback implements LoadListener {
    final LoadController owner;

    LoadCallback(LoadController loadController) {
        this.owner = loadController;
    }

    @Override
    public final void onFailure() {
        synchronized (this.owner) {
            // A failure stores a null result.
            LoadController.setResult(this.owner, null);
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        synchronized (this.owner) {
            LoadController.setResult(this.owner, (LoadResult) obj);
            BooleanFlag flag = AdFlags.SESSION_ID_FLAG;
            // When the session flag is on, the controller's session id is copied into the result
            // metadata before the request runs, still under the lock.
            if (((Boolean) AdSettings.getInstance().get(flag)).booleanValue()) {
                ((LoadResult) obj).getMetadata().sessionId = LoadController.getSession(this.owner);
            }
            LoadController.getRequest(this.owner).execute();
        }
    }
}
