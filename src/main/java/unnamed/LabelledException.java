package unnamed;

/**
 * Adds no state of its own and offers only a message constructor.
 */
public class LabelledException extends ApiException {
        /**
         * Constructs an instance with the given message.
         *
         * @param message the detail message
         */
        public LabelledException(String message) {
            super(message);
        }
}
