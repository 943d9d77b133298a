/*
 * Abstract chained builder whose setters return the builder; build() produces a Config.
 */
package unnamed;

public abstract class ConfigBuilder {

    public abstract ConfigBuilder setTag(String tag);
    public abstract ConfigBuilder setEnabled(boolean enabled);
    public abstract ConfigBuilder setVisible(boolean visible);
    public abstract Config build();
}
