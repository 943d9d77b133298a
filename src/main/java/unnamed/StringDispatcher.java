/*
 * Holds one string and, when invoked, hands it to the argument, which must be a StringHandler or
 * the cast throws ClassCastException.
 */
package unnamed;

public final class StringDispatcher implements Callback {
    public final String argument;

    public StringDispatcher(final String argument) {
        super();
        this.argument = argument;
    }

    @Override
    public final void invoke(final Object o) {
        final String argument = this.argument;
        final StringHandler handler = (StringHandler)o;
        handler.handle(argument);
    }
}
