/*
 * Builds a SampleSourceBase for one track from a fresh TimestampTracker and a SampleReader over
 * the given data source, with the rest of the arguments fixed.
 */
package unnamed;

final class SampleSeekSource extends SampleSourceBase {
    public SampleSeekSource(DataSource dataSource, long startTimeUs,
            long anchorTimestampUs, int trackId, int trackType) {
        super(new TimestampTracker(),
                new SampleReader(
                        trackId,
                        dataSource,
                        112800),
                startTimeUs,
                0L,
                startTimeUs + 1L,
                0L,
                anchorTimestampUs,
                188L,
                940);
    }
}
