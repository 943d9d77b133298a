/*
 * Immutable holder for a client version string and two flags, with equals, hashCode and toString
 * written in value-class form.
 */
package unnamed;

final class ShieldOptions extends AbstractShieldOptions {
    private final String clientVersion;
    private final boolean isGooglePlayServicesAvailable;
    private final boolean shouldGetAdvertisingId;

    /**
     * The accessor argument is accepted but not stored.
     */
    ShieldOptions(String clientVersion, boolean shouldGetAdvertisingId, boolean isGooglePlayServicesAvailable, ShieldOptionsAccessor accessor) {
        this.clientVersion = clientVersion;
        this.shouldGetAdvertisingId = shouldGetAdvertisingId;
        this.isGooglePlayServicesAvailable = isGooglePlayServicesAvailable;
    }

    @Override
    public final String getClientVersion() {
        return this.clientVersion;
    }

    @Override
    public final boolean isGooglePlayServicesAvailable() {
        return this.isGooglePlayServicesAvailable;
    }

    @Override
    public final boolean shouldGetAdvertisingId() {
        return this.shouldGetAdvertisingId;
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AbstractShieldOptions)) {
            return false;
        }
        AbstractShieldOptions other = (AbstractShieldOptions) obj;
        // Compares with any AbstractShieldOptions through its getters, so another implementation
        // holding the same values is equal. clientVersion must be non-null, or this throws.
        return this.clientVersion.equals(other.getClientVersion()) && this.shouldGetAdvertisingId == other.shouldGetAdvertisingId() && this.isGooglePlayServicesAvailable == other.isGooglePlayServicesAvailable();
    }

    public final int hashCode() {
        // Each field is XORed in and multiplied by 1000003. Booleans map to 1231 for true and 1237
        // for false, as Boolean.hashCode does, so equal objects always hash alike.
        return ((((this.clientVersion.hashCode() ^ 1000003) * 1000003) ^ (true != this.shouldGetAdvertisingId ? 1237 : 1231)) * 1000003) ^ (true != this.isGooglePlayServicesAvailable ? 1237 : 1231);
    }

    public final String toString() {
        return "AdShield2Options{clientVersion=" + this.clientVersion + ", shouldGetAdvertisingId=" + this.shouldGetAdvertisingId + ", isGooglePlayServicesAvailable=" + this.isGooglePlayServicesAvailable + "}";
    }
}
