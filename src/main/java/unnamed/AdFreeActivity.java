package unnamed;

/** Marks an activity that BaseActivity attaches no window helper to. */
public interface AdFreeActivity {
}
