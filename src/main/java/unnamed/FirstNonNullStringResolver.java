/*
 * Returns the first argument unless it is null, and otherwise the second, which may itself be
 * null.
 */
package unnamed;

final class FirstNonNullStringResolver extends StringResolver {

    @Override
    public final String resolve(String s, String s1) {
        return s != null ? s : s1;
    }
}
