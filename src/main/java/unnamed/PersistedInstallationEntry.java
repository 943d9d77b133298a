/*
 * Immutable record of an installation's persisted state: its ID, auth token with lifetime and
 * creation time in seconds, refresh token, registration status and last error. AutoValue generates
 * the implementation. Each with method copies the entry through toBuilder, changes some fields and
 * returns a new entry, leaving the original untouched. The status predicates read the registration
 * status only.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

import unnamed.InstallationStore.RegistrationStatus;

@AutoValue
public abstract class PersistedInstallationEntry {
    /**
     * No ID or tokens, status ATTEMPT_MIGRATION, both times 0.
     */
    public static PersistedInstallationEntry DEFAULT = builder().build();

    public static Builder builder() {
        // Sets every non-nullable property, so build succeeds. AutoValue leaves unset nullable
        // properties null and throws on a missing required one.
        return new AutoValue_PersistedInstallationEntry.Builder()
                .setTokenCreationEpochInSecs(0)
                .setRegistrationStatus(RegistrationStatus.ATTEMPT_MIGRATION)
                .setExpiresInSecs(0);
    }

    public abstract @Nullable
    String getFirebaseInstallationId();

    public abstract @Nullable
    String getAuthToken();

    public abstract long getExpiresInSecs();

    public abstract long getTokenCreationEpochInSecs();

    public abstract @Nullable
    String getRefreshToken();

    public abstract RegistrationStatus getRegistrationStatus();

    public abstract @Nullable
    String getFisError();

    public boolean isRegisterError() {
        return getRegistrationStatus() == RegistrationStatus.REGISTER_ERROR;
    }

    public boolean isNotGenerated() {
        // ATTEMPT_MIGRATION counts as not generated, so a fresh builder entry answers true here
        // and to isMigrationAttempt.
        return (getRegistrationStatus() == RegistrationStatus.NOT_GENERATED
                || getRegistrationStatus() == RegistrationStatus.ATTEMPT_MIGRATION);
    }

    public boolean isRegistered() {
        return (getRegistrationStatus() == RegistrationStatus.REGISTERED);
    }

    public boolean isUnregistered() {
        return (getRegistrationStatus() == RegistrationStatus.UNREGISTERED);
    }

    public boolean isMigrationAttempt() {
        return (getRegistrationStatus() == RegistrationStatus.ATTEMPT_MIGRATION);
    }

    public abstract Builder toBuilder();

    public PersistedInstallationEntry withAuthToken(
            String token, long tokenExpirationInSecs, long tokenCreationEpochInSecs) {
        // Replaces the token and both times; the ID, refresh token, status and error carry over.
        return toBuilder()
                .setAuthToken(token)
                .setExpiresInSecs(tokenExpirationInSecs)
                .setTokenCreationEpochInSecs(tokenCreationEpochInSecs)
                .build();
    }

    public PersistedInstallationEntry withoutFid() {
        // Clears only the auth token; the ID, refresh token, status and times carry over.
        return this.toBuilder().setAuthToken(null).build();
    }

    public PersistedInstallationEntry withRegistrationError(String fisError) {
        // Tokens are kept; only the error and status change.
        return toBuilder().setFisError(fisError).setRegistrationStatus(RegistrationStatus.REGISTER_ERROR).build();
    }

    public PersistedInstallationEntry withNotGenerated() {
        return toBuilder().setRegistrationStatus(RegistrationStatus.NOT_GENERATED).build();
    }

    public PersistedInstallationEntry withRegisteredFid(
            String fid, String refreshToken, long tokenCreationEpochInSecs, String authToken, long authTokenTtlInSecs) {
        // The stored error is not cleared and carries over from the earlier entry.
        return toBuilder()
                .setFirebaseInstallationId(fid)
                .setRegistrationStatus(RegistrationStatus.REGISTERED)
                .setAuthToken(authToken)
                .setRefreshToken(refreshToken)
                .setExpiresInSecs(authTokenTtlInSecs)
                .setTokenCreationEpochInSecs(tokenCreationEpochInSecs)
                .build();
    }

    public PersistedInstallationEntry withUnregisteredFid(String fid) {
        // Tokens and times from the earlier entry are kept.
        return toBuilder().setFirebaseInstallationId(fid).setRegistrationStatus(RegistrationStatus.UNREGISTERED).build();
    }

    /**
     * toBuilder starts from every value of an existing entry, so setting only the changed fields
     * is enough.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        // Set the installation ID to persist.
        public abstract Builder setFirebaseInstallationId(@Nullable String fid);

        // Set the token valid time in seconds.
        public abstract Builder setExpiresInSecs(long tokenExpirationInSecs);

        // Set the token creation time in epoch second.
        public abstract Builder setTokenCreationEpochInSecs(
                long tokenCreationEpochInSecs);

        // Set the registration status for this FID.
        public abstract Builder setRegistrationStatus(RegistrationStatus status);

        // Set the current auth token to persist.
        public abstract Builder setAuthToken(@Nullable String token);

        // Set the refresh token to persist.
        public abstract Builder setRefreshToken(@Nullable String refreshToken);

        // Set the FIS error.
        public abstract Builder setFisError(@Nullable String fisError);

        /*
         * Construct a {@code PersistedInstallationEntry} object from the builder.
         */
        public abstract PersistedInstallationEntry build();
    }
}
