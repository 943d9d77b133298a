/*
 * Immutable record of a named payload with its priority, bytes, creation and expiry times, source
 * and size, implemented by AutoValue's generated class. A builder starts from either a name or the
 * payload bytes. setName and setPayload are package-private, so code outside the package sets one
 * of them through the factory it picks. build() fails unless every property has been set.
 */
package unnamed;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class PayloadMetadata {

    public abstract String getName();

    public abstract Integer getPriority();

    public abstract byte[] getPayload();

    public abstract long getCreatedAt();

    public abstract long getExpiresAt();

    public abstract PayloadSource getSource();

    public abstract long getSize();

    public static Builder fromName(String name) {
        return newBuilder().setName(name);
    }

    public static Builder fromBytes(byte[] payload) {
        return newBuilder().setPayload(payload);
    }

    private static Builder newBuilder() {
        return new AutoValue_PayloadMetadata.Builder();
    }
    /** the builder type */
    @AutoValue.Builder
    public abstract static class Builder {
        abstract Builder setName(String name);

        public abstract Builder setPriority(Integer priority);

        public abstract Builder setCreatedAt(long createdAt);

        public abstract Builder setExpiresAt(long expiresAt);

        public abstract Builder setSource(PayloadSource source);

        abstract Builder setPayload(byte[] payload);

        public abstract Builder setSize(long size);

        public abstract PayloadMetadata build();
    }
}
