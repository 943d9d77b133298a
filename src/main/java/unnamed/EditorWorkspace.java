package unnamed;

/** Marks the workspace of the editor, whose item count is kept to tell a restore after a crash. */
public interface EditorWorkspace {
}
