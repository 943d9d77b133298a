/*
 * Exposes an event logger to an expression evaluator as the function internal.eventLogger. It
 * takes an event name, a timestamp and a parameter object.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EventLoggerFunction extends NamedFunction
{
    private final EventLogger eventLogger;
    
    public EventLoggerFunction(final EventLogger eventLogger) {
        super("internal.eventLogger");
        this.eventLogger = eventLogger;
    }
    
    @Override
    public final EvalValue invoke(final Evaluator evaluator, final List list) {
        EvalUtils.checkArgCount(this.name, 3, list);
        final String eventName = evaluator.evaluate((EvalValue)list.get(0)).asString();
        // Each argument is evaluated before it is used; the number goes through
        // EvalUtils.toInteger and is then widened to long.
        final long timestamp = (long)EvalUtils.toInteger(evaluator.evaluate((EvalValue)list.get(1)).asNumber());
        final EvalValue params = evaluator.evaluate((EvalValue)list.get(2));
        Map paramMap;
        // A third argument that is not an object, such as undefined, logs with an empty map
        // instead of failing.
        if (params instanceof EvalObject) {
            paramMap = EvalUtils.toMap((EvalObject)params);
        }
        else {
            paramMap = new HashMap<>();
        }
        this.eventLogger.logEvent(eventName, timestamp, paramMap);
        return EvalValue.UNDEFINED;
    }
}
