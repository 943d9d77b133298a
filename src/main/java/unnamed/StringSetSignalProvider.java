package unnamed;

import java.util.ArrayList;
import java.util.Set;

final class StringSetSignalProvider implements RequesterProvider {
    private final Set values;

    StringSetSignalProvider(Set set) {
        values = set;
    }

    @Override
    public final int getSignalType() {
        return 8;
    }

    @Override
    public final ListenableFuture getSignalFuture() {
        // Copies the set at call time, so later changes to it do not alter the returned signal.
        ArrayList arrayList = new ArrayList();
        for (String add : (Set<String>) values) {
            arrayList.add(add);
        }
        return FutureUtils.immediateFuture(new StringSetSignal(arrayList));
    }
}
