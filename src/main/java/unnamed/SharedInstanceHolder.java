/*
 * Creates one SharedObject eagerly at class initialization and hands out that same instance.
 */
package unnamed;

final class SharedInstanceHolder {
   private static final SharedObject instance;

   static SharedObject getInstance() {
      return instance;
   }

   static {
      SharedObject object = new SharedObject();
      instance = object;
   }
}
