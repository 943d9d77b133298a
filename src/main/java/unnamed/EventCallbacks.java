/*
 * Declares two callbacks: one at start with a byte array, and one with a result.
 */
package unnamed;

public interface EventCallbacks {
    void onStart(ParsableByteArray firstSlot);
    void onResult(DataSourceHandle dataSource, ExtractorOutput application, TrackIdGenerator slot);
}
