package unnamed;

/** Posted when the clips changed under an open panel (undo, redo, a restored draft): it reads its clip again. */
public class ReloadEvent {
}
