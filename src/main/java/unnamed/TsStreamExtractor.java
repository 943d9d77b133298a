/*
 * Sets up TsExtractorBase for a transport stream read from a data source, with the standard
 * 188-byte packet size, and adds a big-endian 32-bit reader.
 */
package unnamed;

final class TsStreamExtractor extends TsExtractorBase {

    public TsStreamExtractor(DataSourceHandle dataSource, long startTimeUs, long availableLengthUs) {
        super(
                new TsPayloadFactory(),
                new TsSampleSource(dataSource, null),
                startTimeUs,
                0L,
                startTimeUs + 1L,
                0L,
                availableLengthUs,
                188L,
                1000
        );
    }

    /**
     * Masking with 0xff stops sign extension; bytes 12 34 56 78 in hex give 0x12345678.
     */
    static int readBigEndianInt(byte[] data, int offset) {
        int value0 = (data[offset] & 0xff) << 24;
        int value1 = (data[offset + 1] & 0xff) << 16;
        int value2 = (data[offset + 2] & 0xff) << 8;
        int value3 = data[offset + 3] & 0xff;
        return value0 | value1 | value2 | value3;
    }
}
