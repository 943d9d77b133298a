package unnamed;

/** A toolbar button of the editor was pressed (its value). */
public class ToolbarEvent {
    public int value;
}
