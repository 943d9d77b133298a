/*
 * Final class with no members; its package-private constructor limits creation to code in this
 * package.
 */
package unnamed;

public final class ConstantsHolder {
    ConstantsHolder() {
    }
}
