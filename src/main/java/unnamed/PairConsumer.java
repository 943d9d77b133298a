/*
 * Stores a ClipRef and a ClipParameter; accept casts its argument to ClipListener and reports both
 * through onClipUpdated.
 */
package unnamed;

public final class PairConsumer implements ConsumerThree {
    public final ClipRef ref;
    public final ClipParameter parameter;

    public PairConsumer(ClipRef ref, ClipParameter parameter) {
        this.ref = ref;
        this.parameter = parameter;
    }

    @Override
    public final void accept(Object clipListener) {
        ((ClipListener) clipListener).onClipUpdated(this.ref, this.parameter);
    }
}
