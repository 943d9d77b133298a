package unnamed;

public final class CapabilityBuilder {
    private boolean formatSupported;
    private boolean powerOffload;
    private boolean gaplessOffload;

    public CapabilityBuilder() {
    }

    static boolean isFormatSupported(CapabilityBuilder builder) {
        return builder.formatSupported;
    }

    static boolean isPowerOffload(CapabilityBuilder builder) {
        return builder.powerOffload;
    }

    static boolean isGaplessOffload(CapabilityBuilder builder) {
        return builder.gaplessOffload;
    }

    // the primary flag is set from the argument
    public final CapabilityBuilder setPrimaryFormatSupported(boolean supported) {
        // Each setter takes its argument.
        formatSupported = supported;
        return this;
    }

    public final CapabilityBuilder setPowerOffload(boolean powerOffloadSupported) {
        powerOffload = powerOffloadSupported;
        return this;
    }

    public final CapabilityBuilder setGaplessOffload(boolean gaplessOffloadSupported) {
        gaplessOffload = gaplessOffloadSupported;
        return this;
    }

    public final PolicyFlags build() {
        // Power or gapless offload requires primary format support. That flag is true only if
        // setPrimaryFormatSupported(true) was called; otherwise build() throws.
        if (!formatSupported && (powerOffload || gaplessOffload)) {
            throw new IllegalStateException("Secondary offload attribute fields are true but primary " + "isFormatSupported is false");
        } else {
            return new PolicyFlags(this, null);
        }
    }
}
