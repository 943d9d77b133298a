/*
 * Abstract source of the current time in milliseconds, supplied by subclasses.
 */
package unnamed;

public abstract class TimeProvider {

    public abstract long getTimeMillis();
}
