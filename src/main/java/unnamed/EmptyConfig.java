package unnamed;

/**
 * 使用默认构建器创建的{@link BaseConfig}。
 */
@Deprecated
public final class EmptyConfig extends BaseConfig {
  /**
   * Shared instance built from a default ConfigBuilder. Both constructors pass null to BaseConfig.
   */
  public static final EmptyConfig EMPTY =
      new EmptyConfig(new ConfigBuilder());

  private EmptyConfig(ConfigBuilder builder) {
    super(builder, null);
  }

  // The access argument is not used.
  EmptyConfig(ConfigBuilder builder, BuilderAccess access) {
    super(builder, null);
  }

}
