package unnamed;

import java.util.List;

/**
 * Implements the eight comparison operators over EvalValue, each taking exactly two arguments.
 */
public final class ComparisonOperator extends BaseFunction {

    public ComparisonOperator() {
        super();

        supportedOperators.add(ExpressionOperator.EQUALS);
        supportedOperators.add(ExpressionOperator.GREATER_THAN);
        supportedOperators.add(ExpressionOperator.GREATER_THAN_EQUALS);
        supportedOperators.add(ExpressionOperator.IDENTITY_EQUALS);
        supportedOperators.add(ExpressionOperator.IDENTITY_NOT_EQUALS);
        supportedOperators.add(ExpressionOperator.LESS_THAN);
        supportedOperators.add(ExpressionOperator.LESS_THAN_EQUALS);
        supportedOperators.add(ExpressionOperator.NOT_EQUALS);
    }

    /**
     * This function is used to compare values of two objects.
     *
     * @param v1 - left hand side value of the equality expression.
     * @param v2 - right hand side value of the equality expression.
     * @return Returns true if the values are equal otherwise false.
     */
    private static boolean valuesEqual(EvalValue v1, EvalValue v2) {
        boolean equals = false;

        // Within the same class, null and undefined equal themselves, numbers compare by value,
        // strings and booleans by content, and anything else only by reference.
        if (v1.getClass().equals(v2.getClass())) {
            if (v1 instanceof UndefinedValue || v1 instanceof NullValue) {
                equals = true;
            } else if (v1 instanceof NumberValue) {
                // NaN is never equal, even to itself. 0.0 and -0.0 are equal because primitive ==
                // treats them so.
                equals = !Double.isNaN(v1.getDouble()) && !Double.isNaN(v2.getDouble()) && v1.getDouble().doubleValue() == v2.getDouble().doubleValue();
            } else if (v1 instanceof StringValue) {
                equals = (v1.getString().equals(v2.getString()));
            } else if (v1 instanceof BooleanValue) {
                equals = (v1.getBoolean().equals(v2.getBoolean()));
            } else {
                equals = (v1 == v2);
            }
        } else if ((v1 instanceof UndefinedValue || v1 instanceof NullValue) && (v2 instanceof UndefinedValue || v2 instanceof NullValue)) {
            equals = true;
        } else if (v1 instanceof NumberValue && v2 instanceof StringValue) {
            equals = valuesEqual(v1, new NumberValue(v2.getDouble()));
        } else if (v1 instanceof StringValue && v2 instanceof NumberValue) {
            equals = valuesEqual(new NumberValue(v1.getDouble()), v2);
        } else if (v1 instanceof BooleanValue) {
            equals = valuesEqual(new NumberValue(v1.getDouble()), v2);
        } else if (v2 instanceof BooleanValue) {
            equals = valuesEqual(v1, new NumberValue(v2.getDouble()));
        } else if ((v1 instanceof StringValue || v1 instanceof NumberValue) && v2 instanceof IdentifierValue) {
            EvalValue templeVal = new StringValue(v2.getString());
            {
                equals = valuesEqual(v1, templeVal);
            }
        } else if (v1 instanceof IdentifierValue && (v2 instanceof StringValue || v2 instanceof NumberValue)) {
            EvalValue templeVal = new StringValue(v1.getString());
            {
                equals = (valuesEqual(templeVal, v2));
            }
        }

        return equals;
    }

    /**
     * This function is used to compare values of two objects of number or string and return whether
     * the first is less than the second.
     *
     * @param a1 - left hand side value
     * @param a2 - right hand side value
     * @return true if a1 is less than a2
     */
    private static boolean isLessThan(EvalValue a1, EvalValue a2) {
        EvalValue evalA1 = a1;
        EvalValue evalA2 = a2;
        // Identifiers compare as strings. Two strings compare by String.compareTo; every other
        // pair compares numerically.
        if (evalA1 instanceof IdentifierValue) {
            EvalValue t = evalA1;
            evalA1 = new StringValue(t.getString());
        }
        if (evalA2 instanceof IdentifierValue) {
            EvalValue t = evalA2;
            evalA2 = new StringValue(t.getString());
        }

        if (evalA1 instanceof StringValue && evalA2 instanceof StringValue) {
            return evalA1.getString().compareTo(evalA2.getString()) < 0;
        }

        double n1 = evalA1.getDouble();
        double n2 = evalA2.getDouble();
        // Any NaN makes the result false because NaN is unordered.
        if (Double.isNaN(n1) || Double.isNaN(n2)) {
            return false;
        } else if (n1 == 0.0 && n2 == 0.0 || n1 == +0.0 && n2 == -0.0) {
            return false;
        }

        if (Double.compare(n1, n2) < 0) {
            return true;
        }

        return false;
    }

    /**
     * This function is used to compare values of two objects of number or string and return whether
     * the first value is less than or equal to the second.
     *
     * @param a1 - left hand side value
     * @param a2 - right hand side value
     * @return true if a1 is less than or equal to a2
     */
    private static boolean isLessThanOrEqual(EvalValue a1, EvalValue a2) {
        EvalValue evalA1 = a1;
        EvalValue evalA2 = a2;
        if (evalA1 instanceof IdentifierValue) {
            EvalValue t = evalA1;
            evalA1 = new StringValue(t.getString());
        }
        if (evalA2 instanceof IdentifierValue) {
            EvalValue t = evalA2;
            evalA2 = new StringValue(t.getString());
        }

        // False unless both are strings or both give non-NaN numbers. Without it, NaN <= 1 would
        // become !(1 < NaN), which is true.
        if (!((evalA1 instanceof StringValue && evalA2 instanceof StringValue)
                || (!Double.isNaN(evalA1.getDouble()) && !Double.isNaN(evalA2.getDouble())))) {
            return false;
        }

        // a <= b is computed as not (b < a).
        return !ComparisonOperator.isLessThan(evalA2, evalA1);
    }


    @Override
    public final EvalValue evaluate(String functionName, Evaluator eval, List arguments) {
        // The argument count is checked against 2 before either argument is evaluated.
        FunctionUtils.checkArgumentCount(
                FunctionUtils.getOperator(functionName).name(), 2, arguments);

        EvalValue result;

        // The left argument is evaluated before the right one.
        EvalValue bs1 = eval.eval((EvalValue) arguments.get(0));
        EvalValue bs2 = eval.eval((EvalValue) arguments.get(1));
        switch (FunctionUtils.getOperator(functionName)) {
            case EQUALS:
                result = valuesEqual(bs1, bs2) ? EvalValue.TRUE : EvalValue.FALSE;
                break;

            case NOT_EQUALS:
                result = valuesEqual(bs1, bs2) ? EvalValue.FALSE : EvalValue.TRUE;
                break;

            case LESS_THAN:
                result = isLessThan(bs1, bs2) ? EvalValue.TRUE : EvalValue.FALSE;
                break;

            case LESS_THAN_EQUALS:
                result = isLessThanOrEqual(bs1, bs2) ? EvalValue.TRUE : EvalValue.FALSE;
                break;

            case GREATER_THAN:
                // The greater-than forms swap the operands: a > b is b < a, and a >= b is b <= a.
                result = isLessThan(bs2, bs1) ? EvalValue.TRUE : EvalValue.FALSE;
                break;

            case GREATER_THAN_EQUALS:
                result = isLessThanOrEqual(bs2, bs1) ? EvalValue.TRUE : EvalValue.FALSE;
                break;

            case IDENTITY_EQUALS:
                // The strict forms use FunctionUtils.strictEquals instead of the converting
                // valuesEqual.
                result = FunctionUtils.strictEquals(bs1, bs2) ? EvalValue.TRUE : EvalValue.FALSE;
                break;

            case IDENTITY_NOT_EQUALS:
                result = FunctionUtils.strictEquals(bs1, bs2) ? EvalValue.FALSE : EvalValue.TRUE;
                break;

            default:
                return super.unsupported(functionName);
        }

        return result;
    }
}
