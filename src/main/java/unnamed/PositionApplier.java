/*
 * Consumer that applies the source's position and offset to each PositionTarget it receives,
 * reading both fields from the source at call time.
 */
package unnamed;

public final class PositionApplier implements ConsumerThree {
    public final PositionSource source;


    public PositionApplier(PositionSource source) {
        this.source = source;
    }

    @Override
    public final void accept(Object object) {
        PositionSource source = this.source;
        // Any object that is not a PositionTarget throws ClassCastException.
        PositionTarget target = (PositionTarget) object;
        int i = Constants.defaultId;
        target.applyPosition(source.position, source.offset);
    }
}
