/*
 * Adds nothing to DependencyHolder; instances behave exactly as the inherited class does.
 */
package unnamed;

public class DefaultBase extends DependencyHolder
{
}
