package unnamed;

import java.util.Map;

/**
 * Executes a task on the owner's executor when the owner accepts the given parameters.
 */
final class ConditionalExecutor implements EventHandler
{
    final ScheduleRegistry owner;

    ConditionalExecutor(ScheduleRegistry registry)
    {
        owner = registry;
    }

    @Override
    public final void handle(Object handlerObject, Map params)
    {
        // Returns without scheduling when the owner rejects the params. Otherwise a
        // ReleaseRunnable bound to this handler goes to the owner's executor.
        if(!ScheduleRegistry.acceptsParams(owner, params))
        {
            return;
        }
        ScheduleRegistry.getExecutor(owner).execute(new ReleaseRunnable(this));
    }
}
