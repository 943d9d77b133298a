/*
 * Runs a named command by looking the name up in the evaluator and calling the function value
 * bound to it with the given operands.
 */
package unnamed;

import java.util.List;

public final class CommandFunction extends BaseFunction
{
    @Override
    public final EvalValue runCommand(String opName, Evaluator evaluator, List operands)
    {
        // A null name, an empty name and an undefined name all fail here with the same "Command
        // not found" message, before any lookup happens.
        if (opName == null || opName.isEmpty() || !evaluator.isDefined(opName))
        {
            throw new IllegalArgumentException(String.format("Command not found: %s", new Object[] {opName}));
        } else
        {
            EvalValue obj = evaluator.lookup(opName);
            // A name bound to anything other than a FunctionValue is rejected instead of called.
            if (obj instanceof FunctionValue)
            {
                return ((FunctionValue)obj).call(evaluator, operands);
            } else
            {
                throw new IllegalArgumentException(String.format("Function %s is not defined", new Object[] {opName}));
            }
        }
    }

    public CommandFunction()
    {
    }
}
