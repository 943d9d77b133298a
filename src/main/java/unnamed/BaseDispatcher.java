/*
 * Abstract base that adds no members to AbstractDispatcher; subclasses get everything from it.
 */
package unnamed;

public abstract class BaseDispatcher extends AbstractDispatcher {
}
