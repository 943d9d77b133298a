/*
 * Describes a media item: codec, duration in milliseconds, playability, ratio and size in bytes.
 */
package unnamed;

public interface MediaMetrics {
    String getCodec();
    long getDurationMs();
    boolean isPlayable();
    double getRatio();
    long getSizeBytes();
}
