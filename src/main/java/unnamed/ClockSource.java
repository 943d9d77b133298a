/*
 * Supplies the current time in milliseconds through a replaceable interface.
 */
package unnamed;

public interface ClockSource {
    long currentTimeMillis();
}
