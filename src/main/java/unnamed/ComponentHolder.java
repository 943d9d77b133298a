/*
 * Abstract accessors through which subclasses expose settings, profile, storage and network
 * objects.
 */
package unnamed;

public abstract class ComponentHolder extends ComponentRegistry {
    public abstract AdViewHolder getSettings();

    public abstract ProfileData getProfiles();

    public abstract StorageData getStorage();

    public abstract OnceClickListener getNetwork();
}
