package unnamed;

/**
 * Exactly one of url or action is set, and type says which, so check type before reading either.
 */
public final class Payload {
    public final Action action;
    public final String text;
    public final String url;
    public final int type; // 1 when built with a url, 2 when built with an action

    public Payload(String text, String url) {
        this.type = 1;
        this.text = text;
        this.url = url;
        this.action = null;
    }

    public Payload(String text, Action action) {
        this.type = 2;
        this.text = text;
        this.url = null;
        this.action = action;
    }
}
