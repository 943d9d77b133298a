/*
 * Exception that can carry ad error details: only the AdErrorDetails constructor sets adError, and
 * every other constructor leaves it null, with an optional message or cause.
 */
package unnamed;

public class AdLoadException extends Exception {
    public final AdErrorDetails adError;

    public AdLoadException() {
        adError = null;
    }

    public AdLoadException(String message) {
        super(message);
        adError = null;
    }

    public AdLoadException(Throwable cause) {
        super(cause);
        adError = null;
    }

    public AdLoadException(AdErrorDetails adError) {
        this.adError = adError;
    }
}
