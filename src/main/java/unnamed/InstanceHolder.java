/*
 * Creates one AppSingleton when the class loads and returns that same instance on each call.
 */
package unnamed;

final class InstanceHolder {

    private static final AppSingleton instance = new AppSingleton();

    static AppSingleton getInstance() {
        return instance;
    }
}
