/*
 * Abstract resource with name, description, media source, subclass-only payload, nested marker
 * types and a change listener.
 */
package unnamed;

public abstract class ResourceItem {
    public abstract String getName();
    public abstract String getDescription();
    public abstract MediaSource getSource();
    protected abstract Object getPayload();

    public abstract static class Kind {}

    public abstract static class Group {}

    public interface ResourceListener {
        void onResourceChanged(ResourceItem item);
    }
}
