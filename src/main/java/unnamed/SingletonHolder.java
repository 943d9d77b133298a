package unnamed;

final class SingletonHolder
{
  /**
   * Created once when this class is initialized, so every call returns the same SimpleObjectFactory.
   */
  private static final SimpleObjectFactory INSTANCE = new SimpleObjectFactory();

  static SimpleObjectFactory getInstance() {
    return INSTANCE;
  }
}
