/*
 * Pairs a completion result with the callback to run if that completion is cancelled, and gives
 * the pair value semantics: two instances are equal only when both the result and the callback are
 * equal, and hashCode and toString are built from the same two fields.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class CompletedWithCancellation {

    public final Object result;

    public final Function1<Throwable, Unit> onCancellation;

    public CompletedWithCancellation(Object obj, Function1<? super Throwable, Unit> onCancellation) {
        this.result = obj;
        this.onCancellation = (Function1<Throwable, Unit>) onCancellation;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CompletedWithCancellation)) {
            return false;
        }
        CompletedWithCancellation completedWithCancellation = (CompletedWithCancellation) obj;
        if (!Intrinsics.areEqual(this.result, completedWithCancellation.result)) {
            return false;
        }
        return Intrinsics.areEqual(this.onCancellation, completedWithCancellation.onCancellation);
    }

    public final int hashCode() {
        Object obj = this.result;
        // A null result counts as 0 and the two hashes combine as result * 31 + callback, so
        // result hash 2 with callback hash 5 gives 67.
        return (obj == null ? 0 : obj.hashCode()) * 31 + this.onCancellation.hashCode();
    }

    public final String toString() {
        return "CompletedWithCancellation(result=" + this.result + ", onCancellation=" + this.onCancellation + ')';
    }
}
