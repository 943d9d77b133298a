/*
 * Declares a CancellationException subtype that carries no message and no cause.
 */
package unnamed

import java.util.concurrent.CancellationException

class PresenterCancellationException : CancellationException()
