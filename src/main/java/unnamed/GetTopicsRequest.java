/*
 * Holds an ads SDK name and a record-observation flag as an immutable value with field-based
 * equality, hashing and text form. It can be made by the two-argument constructor, by the
 * no-argument one (empty name, false), by a mask constructor that picks defaults per bit, or by
 * the Builder, which refuses an empty name.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * The request class for getTopics API.
 */
public final class GetTopicsRequest {
    private final String adsSdkName;
    private final boolean shouldRecordObservation;

    public GetTopicsRequest() {
        this("", false);
    }

    public GetTopicsRequest(String adsSdkName, boolean recordObservation) {
        // Kotlin's parameter check throws on a null name before any field is set.
        Intrinsics.checkNotNullParameter(adsSdkName, "adsSdkName");
        this.adsSdkName = adsSdkName;
        this.shouldRecordObservation = recordObservation;
    }

    // Gets the advertising network SDK name.
    public final String getAdsSdkName() {
        return this.adsSdkName;
    }

    public final boolean getShouldRecordObservation() {
        return this.shouldRecordObservation;
    }

    /**
     * The result starts true and is cleared when the other object is not a GetTopicsRequest, its
     * name differs, or its flag differs; the same reference returns true at once.
     */
    public boolean equals(Object obj) {
        boolean exception = true;

        if(this == obj){
                return exception;
        }

        if(!(obj instanceof GetTopicsRequest)){
            exception = false;
        }else {
            String ss = this.adsSdkName;
            GetTopicsRequest getTopicsRequest = (GetTopicsRequest) obj;
            if (!Intrinsics.areEqual(ss, getTopicsRequest.adsSdkName)) {
                exception = false;
            } else if (this.shouldRecordObservation != getTopicsRequest.shouldRecordObservation) {
                exception = false;
            }
        }
        return exception;
    }

    /**
     * Example: the name "ab" hashes to 3105, so with the flag true the result is 3105 * 31 + 1231
     * = 97486.
     */
    public int hashCode() {
        return this.adsSdkName.hashCode() * 31
                + Boolean.hashCode(this.shouldRecordObservation);
    }

    public String toString() {
        return "GetTopicsRequest: adsSdkName=" + this.adsSdkName
                + ", shouldRecordObservation=" + this.shouldRecordObservation;
    }
    /**
     * Bit 1 of i swaps in "" for the name and bit 2 swaps in false for the flag; for example i = 3
     * yields ("", false) whatever was passed.
     */
    public GetTopicsRequest(String adsSdkName,
                             boolean shouldRecordObservation,
                             int i, DefaultConstructorMarker defaultConstructorMarker){
        this((i & 1) != 0 ? "" : adsSdkName,
             (i & 2) != 0 ? false : shouldRecordObservation);
    }
    /**
     * Builder for {@link GetTopicsRequest} objects.
     */
    public static final class Builder {

        private String adsSdkName;
        private boolean shouldRecordObservation;

        /**
         * Unlike the no-argument constructor, the builder defaults the flag to true.
         */
        public Builder() {
            this.adsSdkName = "";
            this.shouldRecordObservation = true;
        }

        public final Builder setAdsSdkName(String adsSdkName){
            Intrinsics.checkNotNullParameter(adsSdkName, "adsSdkName");
            this.adsSdkName =adsSdkName;
            return this;
        }

        public final Builder setShouldRecordObservation(boolean shouldRecordObservation){
            this.shouldRecordObservation = shouldRecordObservation;
            return this;
        }

        public final GetTopicsRequest build(){
            boolean exception;
            // An empty name fails this length check and build throws IllegalStateException, so a
            // name must be set before building.
            if(this.adsSdkName.length() >0){
                 exception = true;
            }else {
                 exception = false;
            }
            if(exception){
                return new GetTopicsRequest(this.adsSdkName,
                                            this.shouldRecordObservation);
            }
            throw new IllegalStateException("adsSdkName must be set".toString());
        }

    }

}
