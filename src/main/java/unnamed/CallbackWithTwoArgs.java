/*
 * Stores two strings; accept casts its argument to CallbackHost and passes both strings to
 * handleResult.
 */
package unnamed;

public final class CallbackWithTwoArgs implements ConsumerTwo {
    public final String adUnitId;
    public final String eventName;

    public CallbackWithTwoArgs(String adUnitId, String eventName) {
        this.adUnitId = adUnitId;
        this.eventName = eventName;
    }

    @Override
    public final void accept(Object callbackHost) {
        ((CallbackHost) callbackHost).handleResult(adUnitId, eventName);
    }
}
