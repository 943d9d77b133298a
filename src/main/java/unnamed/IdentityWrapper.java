/*
 * WrapperBase subclass whose transform hands back its input unchanged; super always receives true
 * and null for its last two arguments.
 */
package unnamed;

final class IdentityWrapper extends WrapperBase {
    IdentityWrapper(DummyView dummyView, String key, String fallback, boolean flag) {
        super(dummyView, key, fallback, true, null);
    }

    @Override // unnamed.WrapperBase
    final Object transform(Object obj) {
        return obj;
    }
}
