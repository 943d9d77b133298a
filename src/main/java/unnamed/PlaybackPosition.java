/*
 * A timed source that also reports its position in microseconds and its frame count.
 */
package unnamed;

public interface PlaybackPosition extends TimedSource {
   long getPositionUs();

   int getFrameCount();
}
