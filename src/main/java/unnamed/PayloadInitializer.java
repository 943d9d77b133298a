package unnamed;

public final class PayloadInitializer {
    /**
     * Both arguments are ignored; constructing the object only triggers class initialisation.
     */
    public PayloadInitializer(PayloadSource payloadSource, byte[] buffer) {
        // Reading the static field makes sure PayloadConstants is initialised.
        int limit = PayloadConstants.limit;
    }
}
