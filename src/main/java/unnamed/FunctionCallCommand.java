/*
 * Looks up the command name in the context and, if it maps to a wf4 value, calls it with the
 * context and argument list and returns the result.
 */
package unnamed;

import java.util.List;

/**
 * Calls the function that the given context defines under the command name.
 */
public final class FunctionCallCommand extends ku4 {

  @Override
  public final pm4 a(
      final String command, final tw8 context, final List args) {
    // A null, empty or unknown name all fail with the same not-found message.
    if (command == null || command.isEmpty() || !context.h(command)) {
      throw new IllegalArgumentException(String.format("Command not found: %s", command));
    }
    final pm4 value = context.d(command);
    if (!(value instanceof wf4)) {
      throw new IllegalArgumentException(String.format("Function %s is not defined", command));
    }
    return ((wf4) value).a(context, args);
  }
}
