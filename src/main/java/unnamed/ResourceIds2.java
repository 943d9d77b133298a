package unnamed;

public final class ResourceIds2 {
    /**
     * Compiled resource id; it must equal the generated resource value.
     */
    public static final int audioRecordLayoutId = 2130968824;
}
