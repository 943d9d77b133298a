package unnamed;

/** An item of a draft is in a state that cannot be shown, such as having no size. */
public class ItemStateException extends IllegalStateException {
    public ItemStateException(String message) {
        super(message);
    }
}
