package unnamed;

/** The toolbar's page tab that was selected or unselected (ToolbarViewModel.setPageSelection). */
public class PageSelection {
    public int index;
    public boolean selected;
}
