/*
 * Record of a continuation's resumed result, carried together with the cancellation callbacks, an
 * idempotent-resume token and a cancel cause in five public final fields. copy and copy$default
 * build a new record instead of changing fields. invokeOnCancellation hands the stored callbacks
 * to a CancellableContinuation. equals, hashCode and toString cover all five fields, so two
 * records with equal fields behave as the same value.
 */
package unnamed;

final class CompletedContinuation {
    public final Object result;

    public final CancelHandler cancelHandler;

    public final Function1<Throwable, Unit> onCancellation;

    public final Object idempotentResume;

    /**
     * A non-null cause is what makes isCompleted report true.
     */
    public final Throwable cancelCause;

    public CompletedContinuation(Object result, CancelHandler cancelHandler,
            Function1<? super Throwable, Unit> onCancellation, Object idempotentResume, Throwable cancelCause) {
        this.result = result;
        this.cancelHandler = cancelHandler;
        // The wildcard parameter is narrowed by an unchecked cast so the field has one concrete
        // type; a function accepting any supertype of Throwable can take a Throwable either way.
        this.onCancellation = (Function1<Throwable, Unit>) onCancellation;
        this.idempotentResume = idempotentResume;
        this.cancelCause = cancelCause;
    }

    // Default-argument constructor: each set bit in mask replaces that parameter with null
    public CompletedContinuation(Object result, CancelHandler cancelHandler, Function1 onCancellation,
            Object idempotentResume, Throwable cancelCause, int mask, DefaultConstructorMarker marker) {
        // Bit 1 is not tested here, so result passes through whatever the mask; for example mask
        // 0x12 nulls cancelHandler and cancelCause and keeps the other three arguments.
        this(result, (mask & 2) != 0 ? null : cancelHandler, (mask & 4) != 0 ? null : onCancellation,
                (mask & 8) != 0 ? null : idempotentResume, (mask & 0x10) != 0 ? null : cancelCause);
    }

    // Default-argument copy: each set bit in mask keeps the current value of that field
    public static CompletedContinuation copy$default(CompletedContinuation continuation, Object result,
            CancelHandler cancelHandler, Function1 onCancellation, Object idempotentResume, Throwable cancelCause,
            int mask, Object unused) {
        // For example mask 1 keeps the current result and takes the other four arguments as given,
        // while mask 0x1F ignores every argument and yields a record equal to the original.
        return continuation.copy((mask & 1) != 0 ? continuation.result : result,
                (mask & 2) != 0 ? continuation.cancelHandler : cancelHandler,
                (mask & 4) != 0 ? continuation.onCancellation : onCancellation,
                (mask & 8) != 0 ? continuation.idempotentResume : idempotentResume,
                (mask & 0x10) != 0 ? continuation.cancelCause : cancelCause);
    }

    public final CompletedContinuation copy(Object result, CancelHandler cancelHandler,
            Function1<? super Throwable, Unit> onCancellation, Object idempotentResume, Throwable cancelCause) {
        return new CompletedContinuation(result, cancelHandler, onCancellation, idempotentResume, cancelCause);
    }

    public final boolean isCompleted() {
        // Depends only on cancelCause; the result value plays no part.
        return cancelCause != null;
    }

    /**
     * Runs cancelHandler first and then onCancellation when both are set, skips whichever is null,
     * and calls each through cont rather than invoking it directly.
     */
    public final void invokeOnCancellation(CancellableContinuation<?> cont, Throwable cause) {
        CancelHandler cancelHandler = this.cancelHandler;
        if (cancelHandler != null) {
            cont.callCancelHandler(cancelHandler, cause);
        }
        Function1<Throwable, Unit> onCancellation = this.onCancellation;
        if (onCancellation != null) {
            cont.callOnCancellation(onCancellation, cause);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CompletedContinuation)) {
            return false;
        }
        CompletedContinuation other = (CompletedContinuation) o;
        // areEqual compares null-safely, so two null fields count as equal.
        if (!Intrinsics.areEqual(result, other.result)) {
            return false;
        }
        if (!Intrinsics.areEqual(cancelHandler, other.cancelHandler)) {
            return false;
        }
        if (!Intrinsics.areEqual(onCancellation, other.onCancellation)) {
            return false;
        }
        if (!Intrinsics.areEqual(idempotentResume, other.idempotentResume)) {
            return false;
        }
        if (!Intrinsics.areEqual(cancelCause, other.cancelCause)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        Object result = this.result;
        // Folds the fields in declaration order with the 31 multiplier, with null fields adding 0,
        // so a record whose five fields are all null hashes to 0.
        int hash = (result == null ? 0 : result.hashCode()) * 31;
        CancelHandler cancelHandler = this.cancelHandler;
        hash = (hash + (cancelHandler == null ? 0 : cancelHandler.hashCode())) * 31;
        Function1<Throwable, Unit> onCancellation = this.onCancellation;
        hash = (hash + (onCancellation == null ? 0 : onCancellation.hashCode())) * 31;
        Object idempotentResume = this.idempotentResume;
        hash = (hash + (idempotentResume == null ? 0 : idempotentResume.hashCode())) * 31;
        Throwable cancelCause = this.cancelCause;
        return hash + (cancelCause != null ? cancelCause.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "CompletedContinuation(result=" + result + ", cancelHandler=" + cancelHandler + ", onCancellation="
                + onCancellation + ", idempotentResume=" + idempotentResume + ", cancelCause=" + cancelCause + ")";
    }
}
