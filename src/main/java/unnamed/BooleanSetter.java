/*
 * Consumer that calls onStateChanged with the fixed enabled flag on its argument, which must be a
 * StateListener.
 */
package unnamed;

public final class BooleanSetter implements ConsumerThree {
    public final boolean enabled;

    public BooleanSetter(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final void accept(Object object) {
        boolean value = this.enabled;
        ((StateListener) object).onStateChanged(value);
    }
}
