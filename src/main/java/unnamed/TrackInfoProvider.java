/*
 * Declares queries for a track count, per-index track data and a format.
 */
package unnamed;

public interface TrackInfoProvider {
    int getStreamType(int i);

    MediaFormat getFormat();

    int getTrackCount();

    int getTrackIdAt(int i);

    FormatInfo getTrackInfo(int i);
}
