/*
 * Callable that, on each call, wraps the stored source's current logger in a new
 * EventLoggerFunction and returns it.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class ResultCallable implements Callable
{
  public final EventLoggerSource source;

  public ResultCallable(EventLoggerSource source)
  {
    this.source = source;
  }

  @Override
  public final Object call()
  {
    EventLoggerSource source = this.source;

    EventLogger logger = source.logger;
    return new EventLoggerFunction(logger);
  }
}
