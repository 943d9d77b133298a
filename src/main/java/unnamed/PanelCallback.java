package unnamed;

/**
 * What the track panel offers to its controller and to the main seek bar that it follows: the
 * dragged clip, and the scroll and zoom sync of ExternalTimeline.
 */
public interface PanelCallback extends ExternalTimeline, DragState {
}
