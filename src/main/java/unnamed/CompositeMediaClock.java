/*
 * Reports playback position from a renderer's own media clock while that renderer can drive
 * playback, and from a standalone clock otherwise. syncAndGetPositionUs picks the source on each
 * call and keeps the standalone clock reset to the renderer's position, so a fallback continues
 * from the same point. Parameter changes made by the renderer are copied to the standalone clock
 * and reported to the listener.
 */
package unnamed;

final class CompositeMediaClock implements MediaClock {
   private Renderer renderer;
   private MediaClock rendererClock;
   private final StandaloneMediaClock standaloneClock;
   private boolean started;
   private final PlaybackParameterListener listener;
   private boolean usingStandaloneClock;

   public CompositeMediaClock(PlaybackParameterListener listener, Clock2 clock) {
      this.listener = listener;
      this.standaloneClock = new StandaloneMediaClock(clock);
      this.usingStandaloneClock = true;
   }

   /**
    * Holds at most one renderer clock. Passing the same clock again, or a renderer without a
    * clock, changes nothing; a second, different clock throws. A newly taken clock receives the
    * standalone clock's parameters.
    */
   public final void enableRenderer(Renderer renderer) throws PlaybackException {
      MediaClock mediaClock = renderer.getMediaClock();
      if(mediaClock != null) {
         MediaClock rendererClock = this.rendererClock;
         if(mediaClock != rendererClock) {
            if(rendererClock != null) {
               throw PlaybackException.createForRenderer(new IllegalStateException("Multiple renderer media clocks enabled."), 1000);
            }

            this.rendererClock = mediaClock;
            this.renderer = renderer;
            mediaClock.setPlaybackParameters(this.standaloneClock.getPlaybackParameters());
         }

      }
   }

   public final void onRendererDisabled(Renderer renderer) {
      if(renderer == this.renderer) {
         this.rendererClock = null;
         this.renderer = null;
         this.usingStandaloneClock = true;
      }

   }

   public final long syncAndGetPositionUs(boolean mayRenderStartOfStream) {
      Renderer renderer = this.renderer;
      syncClocks: {
         // The renderer clock is used only for a renderer that has not ended and is either ready
         // or, while mayRenderStartOfStream is false, has not yet read its stream to the end.
         if(renderer != null && !renderer.isEnded() && (this.renderer.isReady() || !mayRenderStartOfStream && !this.renderer.hasReadStreamToEnd())) {
            MediaClock rendererClock = this.rendererClock;
            long rendererPositionUs = rendererClock.getPositionUs();
            if(this.usingStandaloneClock) {
               // Keep the standalone clock until the renderer clock catches up with it.
               if(rendererPositionUs < this.standaloneClock.getPositionUs()) {
                  // E.g. with the standalone clock at 5,000,000 µs and the renderer at 4,900,000
                  // µs, the standalone clock stops, and its frozen position is returned until the
                  // renderer reaches it.
                  this.standaloneClock.stop();
                  break syncClocks;
               }

               this.usingStandaloneClock = false;
               if(this.started) {
                  this.standaloneClock.start();
               }
            }

            // Keeps the standalone clock on the renderer's position so a later fallback does not
            // jump.
            this.standaloneClock.resetPosition(rendererPositionUs);
            PlaybackParameters playbackParameters = rendererClock.getPlaybackParameters();
            if(!playbackParameters.equals(this.standaloneClock.getPlaybackParameters())) {
               this.standaloneClock.setPlaybackParameters(playbackParameters);
               this.listener.onPlaybackParametersChanged(playbackParameters);
            }
         } else {
            this.usingStandaloneClock = true;
            if(this.started) {
               this.standaloneClock.start();
            }
         }
      }

      long positionUs;
      if(this.usingStandaloneClock) {
         positionUs = this.standaloneClock.getPositionUs();
      } else {
         MediaClock rendererClock = this.rendererClock;
         positionUs = rendererClock.getPositionUs();
      }

      return positionUs;
   }

   @Override
   public final long getPositionUs() {
      throw null;
   }

   @Override
   public final PlaybackParameters getPlaybackParameters() {
      return this.rendererClock != null?this.rendererClock.getPlaybackParameters():this.standaloneClock.getPlaybackParameters();
   }

   @Override
   public final void setPlaybackParameters(PlaybackParameters playbackParameters) {
      if(this.rendererClock != null) {
         this.rendererClock.setPlaybackParameters(playbackParameters);
         // The renderer may adjust the request, so the standalone clock copies what the renderer
         // applied.
         playbackParameters = this.rendererClock.getPlaybackParameters();
      }

      this.standaloneClock.setPlaybackParameters(playbackParameters);
   }

   public final void stop() {
      this.started = false;
      this.standaloneClock.stop();
   }

   public final void start() {
      this.started = true;
      this.standaloneClock.start();
   }

   /**
    * Moves only the standalone clock; an active renderer clock keeps its own position.
    */
   public final void resetPosition(long positionUs) {
      this.standaloneClock.resetPosition(positionUs);
   }
}
