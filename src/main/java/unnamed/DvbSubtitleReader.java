/*
 * Reads a subtitle elementary stream and republishes each packet's payload as one sample on every
 * track built from the description list. packetStarted arms the reader only for packets whose
 * flags carry bit 4. consume checks two leading header bytes and then copies the remaining bytes
 * to all outputs, and packetFinished commits the sample with the packet's timestamp. createTracks
 * must run before consume so the outputs array is filled, and seek disarms the reader and forgets
 * the timestamp.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class DvbSubtitleReader implements ElementaryStreamReader {
    private final List descriptions;
    private final TrackOutput[] outputs;
    private boolean started;
    private long lastTimestamp;
    private int bytesWritten;
    private int pendingPackets;

    public DvbSubtitleReader(List list) {
        this.descriptions = list;
        this.outputs = new TrackOutput[list.size()];
        // -9223372036854775807 is Long.MIN_VALUE + 1 and serves as the "no timestamp yet" marker;
        // packetFinished writes no sample metadata while it holds.
        this.lastTimestamp = -9223372036854775807L;
    }

    /**
     * Checks one expected header byte. A mismatch disarms the reader for the rest of the packet,
     * and the counter drops whether or not the byte matched. An empty buffer returns false without
     * reading or counting, so the same check is retried on the next consume call.
     */
    private final boolean checkPacketHeader(ParsableByteArray data, int header) {
        if (data.bytesLeft() == 0) {
            return false;
        }
        if (data.readUnsignedByte() != header) {
            this.started = false;
        }
        this.pendingPackets--;
        return this.started;
    }

    @Override
    public final void consume(ParsableByteArray data) {
        if (this.started) {
            // pendingPackets counts the header bytes still to check: at 2 it expects 0x20, then at
            // 1 it expects 0x00. E.g. a payload 20 00 0F passes both checks and the copy starts at
            // 0F, while a payload starting with 21 disarms the reader and nothing is written.
            if (this.pendingPackets != 2 || this.checkPacketHeader(data, 32)) {
                if (this.pendingPackets != 1 || this.checkPacketHeader(data, 0)) {
                    int start = data.getPosition();
                    int availableBytes = data.bytesLeft();
                    TrackOutput[] iterator = this.outputs;

                    for (TrackOutput output : iterator) {
                        // Every output reads the same span, so the position is rewound before each
                        // copy.
                        data.setPosition(start);
                        output.sampleData(data, availableBytes);
                    }

                    this.bytesWritten += availableBytes;
                }
            }
        }
    }

    @Override
    public final void packetFinished(boolean packetEnd) {
        if (this.started) {
            if (this.lastTimestamp != -9223372036854775807L) {
                TrackOutput[] iterator = this.outputs;

                for (TrackOutput output : iterator) {
                    // One key-frame sample (flag 1) that spans all bytes written since
                    // packetStarted, at offset 0.
                    output.sampleMetadata(this.lastTimestamp, 1, this.bytesWritten, 0, null);
                }
            }

            this.started = false;
        }
    }

    @Override
    public final void seek() {
        this.started = false;
        this.lastTimestamp = -9223372036854775807L;
    }

    @Override
    public final void createTracks(ExtractorOutput extractorOutput, TrackIdGenerator idsGenerator) {
        for (int trackIndex = 0;
                trackIndex < this.outputs.length;
                ++trackIndex) {
            DvbSubtitleInfo item =
                    (DvbSubtitleInfo) this.descriptions.get(trackIndex);
            // One track per description, each with a fresh id; the format carries the
            // description's language and initialization data.
            idsGenerator.generateNewId();
            TrackOutput output =
                    extractorOutput.track(idsGenerator.getTrackId(), 3);
            FormatBuilder formatBuilder = new FormatBuilder();
            formatBuilder.setId(idsGenerator.getFormatId());
            formatBuilder.setSampleMimeType("application/dvbsubs");
            formatBuilder.setInitializationData(Collections.singletonList(item.initializationData));
            formatBuilder.setLanguage(item.language);
            output.format(formatBuilder.build());
            this.outputs[trackIndex] = output;
        }
    }

    @Override
    public final void packetStarted(long timeUs, int flags) {
        if ((flags & 4) != 0) {
            this.started = true;
            if (timeUs != -9223372036854775807L) {
                this.lastTimestamp = timeUs;
            }

            // Restarts the byte count and expects two header bytes; a packet without the flag
            // leaves the previous state untouched.
            this.bytesWritten = 0;
            this.pendingPackets = 2;
        }
    }
}
