package unnamed;

/**
 * 配置封装类，包含参数配置
 */
public final class Settings2 {
    /**
     * Built with no parameters, so DEFAULT.getParameters() returns null.
     */
    private static final Settings2 DEFAULT = builder().build();

    private final Parameters parameters;

    /**
     * 创建配置实例
     * @param parameters 参数对象
     */
    Settings2(Parameters parameters) {
        this.parameters = parameters;
    }

    /**
     * 公开的构造器入口
     * @return Builder 实例
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * 获取参数配置
     * @return 参数对象
     */
    @ProtoField(tag = 0x1)
    public Parameters getParameters() {
        return parameters;
    }

    /**
     * 链式构建器，用于逐步配置 Settings2
     */
    public static final class Builder {
        private Parameters parameters = null;

        /**
         * 内部构造器
         */
        Builder() {}

        /**
         * 创建配置实例
         * @return Settings2 实例
         */
        public Settings2 build() {
            // Each call creates a new Settings2 sharing the same Parameters reference; parameters
            // stay null if never set.
            return new Settings2(parameters);
        }

        /**
         * 设置参数
         * @param parameters 参数对象
         * @return 构建器自身，支持链式调用
         */
        public Builder setParameters(Parameters parameters) {
            this.parameters = parameters;
            return this;
        }

    }
}
