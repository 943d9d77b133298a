/*
 * Gives TimeSource the current wall-clock time in milliseconds.
 */
package unnamed;

public class SystemTimeSource implements TimeSource {
    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
