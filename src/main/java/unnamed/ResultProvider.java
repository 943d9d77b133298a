package unnamed;

/** Result provider interface. */
public interface ResultProvider {

  /**
   * Returns the task that yields the result.
   */
  Task<ResultItem> getTask();
}
