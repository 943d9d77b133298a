/*
 * Implements a two-argument getValue function: both arguments are evaluated, the first is read as
 * a string key into the store, and the stored string is returned, or the evaluated second argument
 * when the key has no value.
 */
package unnamed;

import java.util.List;

final class GetValueFunction extends NamedFunction {
    final KeyValueStore store;


    @Override
    public final EvalValue evaluate(Evaluator evaluator, List list) {
        FunctionUtils.checkArgCount("getValue", 2, list);
        EvalValue keyValue = evaluator.evaluate((EvalValue) list.get(0));
        EvalValue defaultValue = evaluator.evaluate((EvalValue) list.get(1));
        String key = keyValue.asString();
        String value = this.store.get(key);
        return value != null ? new StringValue(value) : defaultValue;
    }

    GetValueFunction(FunctionScope scope, String name, KeyValueStore store) {
        super("getValue");
        this.store = store;
    }
}
