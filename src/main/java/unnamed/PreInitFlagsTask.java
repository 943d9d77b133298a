/*
 * Reports a failure labelled FlagsAccessedBeforeInitialized through the shared AdLogger on each
 * error.
 */
package unnamed;

public final class PreInitFlagsTask extends ErrorEventListenerStub {
   @Override
   public final void onError() {
      AdLogger.getInstance().reportFailure(new InitFailureListener(null), "FlagsAccessedBeforeInitialized");
   }
}
