package unnamed;

public class AppConfigHolder {

    private static AppConfigHolder instance;

    private AppConfigHolder() {
    }

    public static AppConfigHolder getInstance() {
        if (instance == null) {
            instance = new AppConfigHolder();
        }
        return instance;
    }

    /**
     * 配置名
     */
    private String name = "";

    /**
     * 时间戳
     */
    private long timestamp;

    /**
     * 配置信息
     */
    private ExportPreset config;

    /**
     * 获取配置信息
     *
     * @return 配置信息
     */
    public ExportPreset getConfig() {
        return config;
    }

    /**
     * 设置时间戳
     *
     * @param timestamp 时间戳
     */
    public void setTimestamp(long timestamp) {
        // Sets the holder's own timestamp, not the timestamp of the stored config.
        this.timestamp = timestamp;
    }

    /**
     * 设置配置名
     *
     * @param name 配置名
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 设置配置信息
     *
     * @param config 配置信息
     */
    public void setConfig(ExportPreset config) {
        // A null config is ignored and the previous config stays.
        if (config == null) {
            return;
        }
        // Only data and timestamp are carried into a new ExportPreset. Other fields keep the
        // defaults of new ExportPreset().
        ExportPreset configInfo = new ExportPreset();
        configInfo.setData(config.getData());
        configInfo.setTimestamp(config.getTimestamp());
        this.config = configInfo;
    }
}
