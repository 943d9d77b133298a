/*
 * Links a queue channel to a sink built over it and exposes each end as a MessageChannel.
 */
package unnamed;

public final class ChannelPair {
   private final QueueChannel source = new QueueChannel();
   private final QueueSink sink;

   public ChannelPair() {
      this.sink = new QueueSink(this.source);
   }

   public final MessageChannel sink() {
      return this.sink;
   }

   public final MessageChannel source() {
      return this.source;
   }
}
