package unnamed;

/**
 * Posted when a finished recording opens the warning screen instead of its result.
 */
public class RecordWarnEvent {
}
