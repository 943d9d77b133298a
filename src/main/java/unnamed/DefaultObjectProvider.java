/*
 * Factory whose create returns a new ComponentCache on each call; getInstance returns
 * FactoryHolder's instance.
 */
package unnamed;

public final class DefaultObjectProvider implements DependencyFactory {

    public static DefaultObjectProvider getInstance() {
        return FactoryHolder.get();
    }

    @Override
    public final Object create() {
        return new ComponentCache();
    }
}
