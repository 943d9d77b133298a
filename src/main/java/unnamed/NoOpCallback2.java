/*
 * Declares ResultCallback with an empty body and adds no members.
 */
package unnamed;

final class NoOpCallback2 implements ResultCallback {
}
