/*
 * Supplies the integer from DeviceCountUtils.c() through a lazily created singleton held by a
 * nested holder class; get returns it boxed.
 */
package unnamed;

public final class DeviceCountProvider implements IntegerSupplier<Integer> {

    public static int resolveCount() {
        return DeviceCountUtils.c();
    }

    @Override
    public Integer get() {
        return resolveCount();
    }

    private static final class Holder {
        private static final DeviceCountProvider instance = new DeviceCountProvider();
    }

    public static DeviceCountProvider getInstance() {
        return Holder.instance;
    }
}
