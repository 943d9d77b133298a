/*
 * Opens HttpURLConnections through a ConnectionFactory. The connect and read timeouts come from
 * suppliers read just before each open. It remembers the last connection so close can disconnect
 * it.
 */
package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;

public final class ConnectionOpener extends BaseConnection
{
    private ValueSupplier<Integer> connectTimeoutSupplier;
    private ConnectionFactory connectionFactory;
    private ValueSupplier<Integer> readTimeoutSupplier;
    private HttpURLConnection connection;
    
    ConnectionOpener() {
        // The no-argument form uses -1 for both timeouts and has no factory, so openConnection
        // needs openConnectionWithTimeouts to supply a factory first.
        this(() -> -1, () -> -1, null);
    }
    
    ConnectionOpener(final ValueSupplier<Integer> connectTimeoutSupplier, final ValueSupplier<Integer> readTimeoutSupplier, final ConnectionFactory connectionFactory) {
        super();
        this.connectTimeoutSupplier = connectTimeoutSupplier;
        this.readTimeoutSupplier = readTimeoutSupplier;
        this.connectionFactory = connectionFactory;
    }
    
    /**
     * TargetApiHelper.warmUp runs every time; disconnect runs only for a non-null connection.
     */
    public static void closeConnection(final HttpURLConnection obj) {
        TargetApiHelper.warmUp();
        if (obj != null) {
            obj.disconnect();
        }
    }
    
    @Override
    public void close() {
        closeConnection(this.connection);
    }
    
    public HttpURLConnection openConnection() throws IOException {
        TargetApiHelper.configure(this.connectTimeoutSupplier.get(), this.readTimeoutSupplier.get());
        // The new connection replaces any earlier one in the field, so close reaches only the most
        // recent connection.
        return this.connection = (HttpURLConnection) this.connectionFactory.open();
    }
    
    /**
     * Replaces the suppliers and the factory for good, so later plain openConnection calls reuse
     * these timeouts and this factory.
     */
    public HttpURLConnection openConnectionWithTimeouts(final ConnectionFactory connectionFactory, final int connectTimeout, final int readTimeout) throws IOException {
        this.connectTimeoutSupplier = (() -> connectTimeout);
        this.readTimeoutSupplier = (() -> readTimeout);
        this.connectionFactory = connectionFactory;
        return this.openConnection();
    }
}
