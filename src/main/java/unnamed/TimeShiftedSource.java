/*
 * Wraps another k84 and forwards every call to it unchanged, except j0, whose listener is wrapped
 * in a ShiftedSeekPositions given this source; the stored offset is read through the static
 * getOffsetUs.
 */
package unnamed;

public final class TimeShiftedSource implements k84 {
   private final k84 delegate;
   private final long offsetUs;

   public TimeShiftedSource(long offsetUs, k84 delegate) {
      this.offsetUs = offsetUs;
      this.delegate = delegate;
   }

   static long getOffsetUs(TimeShiftedSource source) {
      return source.offsetUs;
   }

   @Override
   public final void i0() {
      this.delegate.i0();
   }

   @Override
   public final void j0(SeekPositions listener) {
      this.delegate.j0(new ShiftedSeekPositions(this, listener));
   }

   @Override
   public final MediaFrameSink k0(int index, int trackType) {
      return this.delegate.k0(index, trackType);
   }
}
