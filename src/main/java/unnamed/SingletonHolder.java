package unnamed;

final class SingletonHolder
{
  /**
   * Created once when this class is initialized, so every call returns the same SharedState.
   */
  private static final SharedState INSTANCE = new SharedState();

  static SharedState getInstance() {
    return INSTANCE;
  }
}
