package unnamed;

/** The position panel's values are to be shown again (the clip's scale changed). */
public class PanelRefreshEvent {
    public float scale;
}
