/*
 * Reports whether something is enabled and exposes its current Result.
 */
package unnamed;

public interface StatusSource 
{
    boolean isEnabled();

    Result getResult();
}
