/*
 * Final subclass of BaseConfigWrapper that only passes its ConfigClient to the superclass.
 */
package unnamed;

public final class ConfigWrapper extends BaseConfigWrapper {

    public ConfigWrapper(ConfigClient configClient) {
        super(configClient);
    }
}
