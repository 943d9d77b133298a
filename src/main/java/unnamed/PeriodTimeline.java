/*
 * A Timeline wrapper that marks every period it returns as a placeholder. It reuses one scratch
 * Window for the lookup.
 */
package unnamed;

final class PeriodTimeline extends ForwardingTimeline {
   private final Window window;

   PeriodTimeline(TimelineCallback callback, Timeline timeline) {
      super(timeline);
      this.window = new Window();
   }

   @Override
   public final Period getPeriod(int periodIndex, Period period, boolean setIds) {
      Period result = this.timeline.getPeriod(periodIndex, period, setIds);
      int windowIndex = result.windowIndex;
      Window scratchWindow = this.window;
      // When the period's window is a placeholder, the period is reset from its own id, uid,
      // window and duration, with a zero offset and no ad state.
      if (this.timeline.getWindow(windowIndex, scratchWindow, 0L).isPlaceholder()) {
         result.set(period.id, period.uid, period.windowIndex, period.durationUs, 0L, AdPlaybackState.NONE, true);
      } else {
         result.placeholder = true;
      }
      return result;
   }
}
