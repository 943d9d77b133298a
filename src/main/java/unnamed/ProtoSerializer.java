/*
 * Stateless singleton converter that turns a SignalBatch into a Base64 string. Each signal's name,
 * value and type go into a per-signal builder, and each built entry is added to one outer builder.
 * The outer message's bytes are encoded and returned in an already-completed future.
 */
package unnamed;

import android.util.Base64;

import java.util.Iterator;

public final class ProtoSerializer implements Converter2 {
    public static final ProtoSerializer INSTANCE = new ProtoSerializer();

    private ProtoSerializer() {
    }

    @Override
    public final ListenableFuture convert(Object obj) {
        // Any other input type throws ClassCastException.
        SignalBatch batch = (SignalBatch) obj;
        com.google.android.gms.internal.ads.ge protoBuilder = com.google.android.gms.internal.ads.he.M();
        Iterator it = batch.getSignals().iterator();

        while (it.hasNext()) {
            Signal signal = (Signal) it.next();
            com.google.android.gms.internal.ads.ee signalBuilder = com.google.android.gms.internal.ads.fe.M();
            signalBuilder.o(signal.getName());
            signalBuilder.m(signal.getValue());
            signalBuilder.n(signal.getType());
            com.google.android.gms.internal.ads.fe built = (com.google.android.gms.internal.ads.fe) signalBuilder.h();
            protoBuilder.m(built);
        }

        byte[] byteArray = ((com.google.android.gms.internal.ads.he) protoBuilder.h()).G();
        // Flag 1 is Base64.NO_PADDING, so no trailing = characters are written.
        String encoded = Base64.encodeToString(byteArray, 1);
        ProtoPayload payload = new ProtoPayload(encoded, 1, null);
        return FutureUtils.immediateFuture(payload);
    }
}
