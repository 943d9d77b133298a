package unnamed;

/** The clips a list panel shows changed. */
public class DataEvent {
}
