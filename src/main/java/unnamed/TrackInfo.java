/*
 * Public data holder for a track: segments, effect, timing, speed, boundary items and size.
 */
package unnamed;

import java.util.List;

public class TrackInfo {
   public List<HolderEntry> segments;
   public EffectProperty effect;
   public long timestamp;
   public float speed;
   public HolderEntry startItem;
   public HolderEntry endItem;
   public int width;
   public int height;
}
