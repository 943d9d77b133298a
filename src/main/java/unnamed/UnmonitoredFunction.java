/*
 * Script function registered under the fixed name "unmonitored". Invoking it ignores its
 * environment and arguments and returns the function object itself.
 */
package unnamed;

import java.util.List;

final class UnmonitoredFunction extends ScriptFunction {
    UnmonitoredFunction(ScriptRuntime runtime, String name) {
        super("unmonitored");
    }

    @Override
    public final ScriptValue invoke(ScriptEnvironment environment, List list) {
        return this;
    }
}
