/*
 * Passes the given name unchanged to the BaseException constructor.
 */
package unnamed;

public class NamedException extends BaseException {

    public NamedException(String name) {
        super(name);
    }
}
