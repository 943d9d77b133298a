/*
 * Linked node of a waiting thread. The no-argument constructor records the current thread, and the
 * boolean form builds the shared empty sentinel.
 */
package unnamed;

final class WaitNode {
    static final WaitNode sentinel = new WaitNode(false);
    volatile WaitNode next;
    volatile Thread thread;

    WaitNode() {
        AbstractFuture.getHelper().setWaiter(this, Thread.currentThread());
    }

    WaitNode(boolean marker) {
    }
}
