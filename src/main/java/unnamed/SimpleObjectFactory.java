/*
 * b() returns a new TopicsAdPersonalizationListener on every call; getInstance delegates to
 * SingletonHolder.
 */
package unnamed;

public final class SimpleObjectFactory implements sc9 {
    public static SimpleObjectFactory getInstance() {
        return SingletonHolder.getInstance();
    }

    @Override
    public final Object b() {
        return new TopicsAdPersonalizationListener();
    }
}
