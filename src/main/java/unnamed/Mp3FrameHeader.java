/*
 * Decodes a 32-bit MPEG audio frame header into version, layer name, sample rate, channel count,
 * samples per frame, bitrate and frame length in bytes. Fields are written only when true is
 * returned; any reserved or unusable code returns false and leaves them as they were.
 */
package unnamed;

public final class Mp3FrameHeader {

    public int version;
    public String layer;
    public int sampleRate;
    public int channels;
    public int samplesPerFrame;
    public int bitrate;


    public int frameLength;

    public final boolean parseHeader(int header) {
        if (!Mp3Tables.isValidFrameHeader(header)) {
            return false;
        }
        // Version code 3 is MPEG-1, 2 is MPEG-2, 0 is MPEG-2.5, and 1 is reserved.
        int versionBits = (header >>> 19) & 3;
        if (versionBits == 1) {
            return false;
        }
        int layerBits = (header >>> 17) & 3;
        if (layerBits == 0) {
            return false;
        }
        int bitrateIndex = (header >>> 12) & 0xF;
        // Bitrate index 0 (free format) and 15 are rejected; the others index the tables at
        // bitrateIndex - 1.
        if (bitrateIndex != 0 && bitrateIndex != 15) {
            int sampleRateIndex = (header >>> 10) & 3;
            if (sampleRateIndex == 3) {
                return false;
            }
            this.version = versionBits;
            this.layer = Mp3Tables.layerNames()[3 - layerBits];
            this.sampleRate = Mp3Tables.sampleRates()[sampleRateIndex];
            if (versionBits == 2) {
                this.sampleRate /= 2;
            } else if (versionBits == 0) {
                this.sampleRate /= 4;
            }
            int padding = (header >>> 9) & 1;
            this.samplesPerFrame = Mp3Tables.samplesPerFrame(versionBits, layerBits);
            if (layerBits == 3) {
                this.bitrate = versionBits == 3 ? Mp3Tables.bitratesV1L1()[bitrateIndex - 1] : Mp3Tables.bitratesV2L1()[bitrateIndex - 1];
                this.frameLength = (this.bitrate * 12 / this.sampleRate + padding) * 4;
            } else if (versionBits != 3) {
                this.bitrate = Mp3Tables.bitratesV2()[bitrateIndex - 1];
                this.frameLength = (layerBits == 1 ? 72 : 144) * this.bitrate / this.sampleRate + padding;
            } else {
                this.bitrate = layerBits == 2 ? Mp3Tables.bitratesV1L2()[bitrateIndex - 1] : Mp3Tables.bitratesV1L3()[bitrateIndex - 1];
                // Example: bitrate 128000 at 44100 Hz without padding gives 128000*144/44100 = 417
                // after integer truncation.
                this.frameLength = this.bitrate * 144 / this.sampleRate + padding;
            }
            // Channel mode 3 is single channel; every other mode counts as two.
            this.channels = ((header >> 6) & 3) == 3 ? 1 : 2;
            return true;
        }
        return false;
    }
}
