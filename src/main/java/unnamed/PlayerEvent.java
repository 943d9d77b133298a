package unnamed;

/**
 * A player notice on the event bus: type is the code (366001 another player started, 366004
 * prepared, 366005 surface ready, 366006 stopped, 366007 released or finished, 366008 buffered
 * percent in data, 366009 seek done, 366010 video size known, 366011 progress tick, 366013 first
 * frame drawn); data and flag carry the code's value.
 */
public class PlayerEvent {
    public int type;
    public Object data;
    public boolean flag;

    public PlayerEvent ofType(int type) {
        this.type = type;
        return this;
    }
}
