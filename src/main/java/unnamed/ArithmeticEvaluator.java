package unnamed;

import java.util.List;

/**
 * Arithmetic functions expression evaluator.
 */
public final class ArithmeticEvaluator extends BaseFunction {

  /**
   * Creates a new instance.
   */
  protected ArithmeticEvaluator() {
    // The switch in evaluate handles exactly these ten operators; any other operator name falls
    // through to unsupportedFunction.
    supportedOperators.add(ExpressionOperator.ADD);
    supportedOperators.add(ExpressionOperator.DIVIDE);
    supportedOperators.add(ExpressionOperator.MODULUS);
    supportedOperators.add(ExpressionOperator.MULTIPLY);
    supportedOperators.add(ExpressionOperator.NEGATE);
    supportedOperators.add(ExpressionOperator.POST_DECREMENT);
    supportedOperators.add(ExpressionOperator.POST_INCREMENT);
    supportedOperators.add(ExpressionOperator.PRE_DECREMENT);
    supportedOperators.add(ExpressionOperator.PRE_INCREMENT);
    supportedOperators.add(ExpressionOperator.SUBTRACT);
  }

  /** {@inheritDoc} */
  @Override
  public final EvalValue evaluate(final String functionName, final Evaluator evaluator, final List args) {
    EvalValue result = null;
    EvalValue leftValue = null;
    EvalValue rightValue = null;

    switch (ExpressionSupport.operatorOf(functionName)) {
      case ADD:
        // Check for proper number of arguments
        ExpressionSupport.checkArgCount(ExpressionOperator.ADD.name(), 2, args);
        // Get arguments
        leftValue = evaluator.evaluate((EvalValue) args.get(0));
        // Both operands are evaluated, left first, before the type check, so side effects of
        // either always run whichever branch is taken.
        rightValue = evaluator.evaluate((EvalValue) args.get(1));
        // Addition or concatenation?
        if ((leftValue instanceof ObjectValue) || (leftValue instanceof StringValue)
            || (rightValue instanceof ObjectValue) || (rightValue instanceof StringValue)) {
          // If either side is an object or a string, then use string concatenation
          result = new StringValue(leftValue.asString() + rightValue.asString());
        } else {
          // Addition
          result = new NumberValue(leftValue.asNumber() + rightValue.asNumber());
        }
        break;

      case SUBTRACT:
        // Check for proper number of arguments
        ExpressionSupport.checkArgCount(ExpressionOperator.SUBTRACT.name(), 2, args);
        // Get arguments
        leftValue = evaluator.evaluate((EvalValue) args.get(0));
        rightValue = evaluator.evaluate((EvalValue) args.get(1));
        // Addition on negative of right value
        rightValue = new NumberValue(-rightValue.asNumber());
        // Computed as left plus negated right; for 5 and 3 that is 5 + -3 = 2. Unlike ADD, strings
        // never concatenate here: both sides always go through asNumber.
        result = new NumberValue(leftValue.asNumber() + rightValue.asNumber());
        break;

      case DIVIDE:
        // Check for proper number of arguments
        ExpressionSupport.checkArgCount(ExpressionOperator.DIVIDE.name(), 2, args);
        // The left operand is evaluated before the right, as Java evaluates binary operands left
        // to right.
        result = new NumberValue(evaluator.evaluate((EvalValue) args.get(0)).asNumber()
            / evaluator.evaluate((EvalValue) args.get(1)).asNumber());
        break;

      case MODULUS:
        // Check for proper number of arguments
        ExpressionSupport.checkArgCount(ExpressionOperator.MODULUS.name(), 2, args);
        // The sign of the result follows the dividend: -7 % 3 is -1, and 7 % -3 is 1.
        result = new NumberValue(evaluator.evaluate((EvalValue) args.get(0)).asNumber()
            % evaluator.evaluate((EvalValue) args.get(1)).asNumber());
        break;

      case MULTIPLY:
        // Check for proper number of arguments
        ExpressionSupport.checkArgCount(ExpressionOperator.MULTIPLY.name(), 2, args);
        result = new NumberValue(evaluator.evaluate((EvalValue) args.get(0)).asNumber()
            * evaluator.evaluate((EvalValue) args.get(1)).asNumber());
        break;

      case NEGATE:
        // Check for proper number of arguments
        ExpressionSupport.checkArgCount(ExpressionOperator.NEGATE.name(), 1, args);
        result = evaluator.evaluate((EvalValue) args.get(0));
        result = new NumberValue(-result.asNumber());
        break;

      // Decrement and increment share one path; this method performs no arithmetic for them. The
      // name passed to checkArgCount is the incoming functionName.
      case POST_DECREMENT:
      case POST_INCREMENT:
        // Check for valid number of args
        ExpressionSupport.checkArgCount(functionName, 2, args);
        // The value returned is the first argument as evaluated before the second argument runs.
        // The second is evaluated only for its effect, and its value is discarded.
        leftValue = evaluator.evaluate((EvalValue) args.get(0));
        evaluator.evaluate((EvalValue) args.get(1));
        result = leftValue;
        break;

      case PRE_DECREMENT:
      case PRE_INCREMENT:
        // Check for valid number of args
        ExpressionSupport.checkArgCount(functionName, 1, args);
        // Pre forms return their single argument's evaluated value unchanged.
        result = evaluator.evaluate((EvalValue) args.get(0));
        break;

      default:
        result = super.unsupportedFunction(functionName);
    }

    return result;
  }
}
