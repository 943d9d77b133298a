package unnamed;

/**
 * Holder for core components.
 */
public abstract class MediaComponents extends ComponentRegistry {

  /**
   * Returns the {@link TrackSelectionComponent}.
   */
  public abstract TrackSelectionComponent getTrackSelector();

  /**
   * Returns the {@link StorageData}.
   */
  public abstract StorageData getLoadControl();

  /**
   * Returns the {@link RendererSet}.
   */
  public abstract RendererSet getRenderers();
}
