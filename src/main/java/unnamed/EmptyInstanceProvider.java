/*
 * Implements InstanceProvider with no members of its own, so it adds no behavior.
 */
package unnamed;

final class EmptyInstanceProvider implements InstanceProvider {
}
