/*
 * Dispatches function-call expressions to handler objects by operator symbol. The constructor
 * registers seven function groups, each under every symbol its operators list; resolveExpression
 * looks up the call's name and lets that handler evaluate it, returning non-call values unchanged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HandlerRegistry {
    final Map handlers = new HashMap();
    final FallbackFunction defaultHandler;

    public HandlerRegistry() {
        defaultHandler = new FallbackFunction();
        registerHandler(new LogicFunctions());
        registerHandler(new ControlFunctions());
        registerHandler(new ComparisonFunctions());
        registerHandler(new MathFunctions());
        registerHandler(new ObjectFunctions());
        registerHandler(new ArrayFunctions());
        registerHandler(new StringFunctions());
    }

    public final EvalValue resolveExpression(Evaluator evaluator, EvalValue value) {
        FunctionUtils.checkNotNull(evaluator);
        if (value instanceof FunctionCallValue) {
            FunctionCallValue expr = (FunctionCallValue) value;
            ArrayList params = expr.getArguments();
            String name = expr.getName();
            // Names with no registered symbol go to the FallbackFunction, which receives the same
            // name and arguments.
            BaseFunction handler = handlers.containsKey(name) ? (BaseFunction) handlers.get(name) : defaultHandler;
            return handler.evaluate(name, evaluator, params);
        }
        return value;
    }

    final void registerHandler(BaseFunction baseFunction) {
        // A symbol listed by two groups maps to the one registered later, since put overwrites the
        // earlier entry.
        for (ExpressionOperator op : (List<ExpressionOperator>) baseFunction.operators) {
            String str = op.getSymbol().toString();
            handlers.put(str, baseFunction);
        }
    }
}
