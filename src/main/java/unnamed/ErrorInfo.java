package unnamed;

public abstract class ErrorInfo {

    public abstract int getCode();

    public abstract String getMessage();

    /**
     * Returns a builder preset with the value 8150.
     */
    public static AbstractErrorInfoBuilder createDefault() {
        // Returned as the abstract builder type, so callers depend only on
        // AbstractErrorInfoBuilder.
        ErrorInfoBuilder builder = new ErrorInfoBuilder();
        builder.setCount(8150);
        return builder;
    }

}
