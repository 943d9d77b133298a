/*
 * Evaluates AND, NOT and OR. AND and OR short-circuit: they resolve the second argument only when
 * the first does not already decide the result. Both return a resolved operand itself instead of a
 * new boolean. NOT always returns a fresh BooleanValue.
 */
package unnamed;

import java.util.List;

public final class LogicalFunction extends BaseFunction {
  protected LogicalFunction() {
    this.names.add(ExpressionOperator.AND);
    this.names.add(ExpressionOperator.NOT);
    this.names.add(ExpressionOperator.OR);
  }

  @Override
  public final EvalValue evaluate(String name, Evaluator evaluator, List evalValues) {
    ExpressionOperator operator = FunctionUtils.parseOperator(name);
    EvalValue arg0;
    switch (operator) {
      case AND:
        FunctionUtils.checkArgs(ExpressionOperator.AND.name(), 2, evalValues);
        arg0 = evaluator.resolve((EvalValue) evalValues.get(0));
        // For example, AND with a false first operand returns that operand and never resolves the
        // second.
        if (arg0.toBoolean()) {
          return evaluator.resolve((EvalValue) evalValues.get(1));
        }
        return arg0;
      case NOT:
        FunctionUtils.checkArgs(ExpressionOperator.NOT.name(), 1, evalValues);
        arg0 = evaluator.resolve((EvalValue) evalValues.get(0));
        return new BooleanValue(!arg0.toBoolean());
      case OR:
        FunctionUtils.checkArgs(ExpressionOperator.OR.name(), 2, evalValues);
        arg0 = evaluator.resolve((EvalValue) evalValues.get(0));
        if (arg0.toBoolean()) {
          return arg0;
        }
        return evaluator.resolve((EvalValue) evalValues.get(1));
      default:
        // Any other name goes to the base class's unsupported handling.
        return super.unsupported(name);
    }
  }
}
