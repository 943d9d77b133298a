/*
 * Opens the writable database on the executor pool. The outcome goes to a DatabaseOpenCallback
 * that wraps the caller's callback, also run on that pool.
 */
package unnamed;

public final class DatabaseLoader {
    private final DatabaseHelper databaseHelper;
    private final ExecutorPool executor;

    public DatabaseLoader(DatabaseHelper databaseHelper, ExecutorPool executor) {
        this.databaseHelper = databaseHelper;
        this.executor = executor;
    }

    public final void openDatabase(JsonTransformer callback) {
        FutureUtils.addCallback(this.executor.submit(this.databaseHelper::getWritableDatabase), new DatabaseOpenCallback(this, callback), this.executor);
    }
}
