/*
 * Parses the start of a PES packet for its timestamps and forwards the packet to an output
 * consumer. consume reads three header bytes for the PTS and DTS flags and the header length, then
 * reads the rest of the header. The 33-bit PTS is rebuilt from its 3-, 15- and 15-bit parts,
 * passed through the timestamp offsetter and used as the packet's start time. The first DTS after
 * construction or reset goes to the offsetter once, ahead of the PTS; reset clears that flag and
 * seeks the output.
 */
package unnamed;

final class PesTimestampReader {
    private final ElementaryStreamConsumer output;
    private final TimestampOffsetter timestampAdjuster;
    private final BitReader scratch;

    private boolean hasPts;

    private boolean hasDts;

    private boolean timestampAdjusterInitialized;

    public PesTimestampReader(ElementaryStreamConsumer output, TimestampOffsetter adjuster) {
        this.output = output;
        this.timestampAdjuster = adjuster;
        this.scratch = new BitReader(new byte[64], 64);
    }

    // Reads the PES header flags and the 33-bit PTS (and DTS once), then hands the payload on.
    public final void consume(PacketData data) throws MalformedDataException {
        data.readBytes(this.scratch.data, 0, 3);
        this.scratch.setPosition(0);
        // Skips the first byte and keeps the top two bits of the second byte, the PTS and DTS
        // flags.
        this.scratch.skipBits(8);
        this.hasPts = this.scratch.readBit();
        this.hasDts = this.scratch.readBit();
        this.scratch.skipBits(6);
        int headerLength = this.scratch.readBits(8);
        data.readBytes(this.scratch.data, 0, headerLength);
        this.scratch.setPosition(0);
        long timeUs = 0L;
        if (this.hasPts) {
            // The 4 skipped bits come before the three top PTS bits, and each 1-bit skip drops the
            // marker bit that follows a part.
            this.scratch.skipBits(4);
            long ptsHigh = (long) this.scratch.readBits(3) << 30;
            this.scratch.skipBits(1);
            // A 15-bit part shifted by 15 is at most 2^30 - 1 and fits in an int; only the top
            // three bits need the long shift by 30.
            int ptsMid = this.scratch.readBits(15) << 15;
            this.scratch.skipBits(1);
            long ptsLow = (long) this.scratch.readBits(15);
            this.scratch.skipBits(1);
            // The DTS is read only the first time; on later packets its bytes are left unread,
            // because the PTS has already been taken.
            if (!this.timestampAdjusterInitialized && this.hasDts) {
                this.scratch.skipBits(4);
                long dtsHigh = ((long) this.scratch.readBits(3)) << 30;
                this.scratch.skipBits(1);
                int dtsMid = this.scratch.readBits(15) << 15;
                this.scratch.skipBits(1);
                int dtsLow = this.scratch.readBits(15);
                this.scratch.skipBits(1);
                this.timestampAdjuster.adjust(dtsLow | dtsMid | dtsHigh);
                this.timestampAdjusterInitialized = true;
            }
            // OR joins the parts into bits 32 to 30, 29 to 15 and 14 to 0. For example, parts 1, 0
            // and 0 give 2^30.
            timeUs = this.timestampAdjuster.adjust(ptsLow | ptsHigh | ((long) ptsMid));
        }
        // timeUs stays 0 when the packet carries no PTS.
        this.output.packetStarted(timeUs, 4);
        this.output.consume(data);
        this.output.packetFinished(false);
    }

    public final void reset() {
        this.timestampAdjusterInitialized = false;
        this.output.seek();
    }
}
