package unnamed;

/** Callback implementation without members of its own. */
final class NoOpCallback implements Callback {}
