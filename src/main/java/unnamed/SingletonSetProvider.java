/*
 * Supplies a set for injection: an empty set when the settings provider returns null, and
 * otherwise one ExecutorHolder that pairs the clip model with the default executor.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;

import org.json.JSONObject;

public final class SingletonSetProvider implements AdTypeSupplier {
    private final Provider clipProvider;
    private final Provider sessionProvider;
    private final Provider settingsProvider;

    public SingletonSetProvider(Provider clipProvider, Provider sessionProvider, Provider settingsProvider) {
        this.clipProvider = clipProvider;
        this.sessionProvider = sessionProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override // unnamed.AdTypeSupplier
    public final Object get() {
        // The clip model and executor are fetched even when the result turns out empty.
        ClipModel clipModel = (ClipModel) this.clipProvider.get();
        TaskExecutor taskExecutor = ExecutorRegistry.defaultExecutor;
        EnumRegistry.checkNotNull(taskExecutor);
        Set emptySet;
        // Null settings mean the empty set; any JSON object, even an empty one, gives the
        // one-element set.
        if (((JSONObject) settingsProvider.get()) == null) {
            emptySet = Collections.emptySet();
        } else {
            emptySet = Collections.singleton(new ExecutorHolder(clipModel, taskExecutor));
        }
        EnumRegistry.checkNotNull(emptySet);
        return emptySet;
    }
}
