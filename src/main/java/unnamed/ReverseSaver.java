package unnamed;

/**
 * The save-service client as the reverse feature names it: start a reverse encode (an
 * AudioSaveConfig with its reversed flag), stop it, resume following it. It is the same single
 * client as SaveServiceClient.getInstance().
 */
public class ReverseSaver extends SaveServiceClient {

    ReverseSaver() {
    }

    public static ReverseSaver getInstance() {
        return (ReverseSaver) SaveServiceClient.getInstance();
    }

    public void start(SaveParams params, Callback callback) {
        startSave(params, callback);
    }

    public void stop() {
        cancelSave();
    }

    public void resume() {
        connect();
    }
}
