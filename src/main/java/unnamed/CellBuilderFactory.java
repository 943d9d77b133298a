/*
 * Hands out one shared CellBuilder per mask item key, creating it on the first request and storing
 * it in a FifoCache for reuse.
 */
package unnamed;

import java.util.Map;

class CellBuilderFactory {
    public static final CellBuilderFactory INSTANCE = new CellBuilderFactory();
    private final String name = "CellBuilderFactory";
    private final Map<String, CellBuilder> builders = new FifoCache<>();

    private CellBuilderFactory() {
    }

    private String buildKey(PipMaskItem item) {
        // For example, "/a.mp4" with a pip hash of 12345 gives "/a.mp4|12345"; items with the same
        // path and hash share one builder.
        return item.getSourcePath() + "|" + item.getPipItem().hashCode();
    }

    public CellBuilder getBuilder(PipMaskItem item) {
        String key = buildKey(item);
        CellBuilder builder = builders.get(key);
        if (builder == null) {
            builder = new CellBuilder();
            builders.put(key, builder);
        }
        return builder;
    }
}
