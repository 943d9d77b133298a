package unnamed;

/**
 * String-array resources of the editor (the editor's files name them ArrayRes.x).
 */
public final class ArrayRes {
    private ArrayRes() {
    }

    public static final int transition_tab_name = R.array.transition_tab_name;
}
