package com.torsavia.aorecorder.recorder.repair;

/**
 * Byte fragments for rebuilding MP4 boxes, plus the JSON keys of the temp metadata file. Sizes
 * written inside boxes count their own 8-byte size and type header.
 */
class Const {

    // Keys used in the track JSON of the temp file
    public static String typeKey = "a";
    /**
     * These keys must match the ones in the metadata file that parseTrackJson reads.
     */
    public static String sampleRateKey = "b";
    public static String widthKey = "c";
    public static String heightKey = "d";
    public static String configKey = "e";
    public static String extraKey = "f";

    /**
     * 44 = 8 header + 4 version/flags + 20 + 12 name bytes.
     */
    public static byte[] videoHandlerBox = {
        // Box Size = 44
        0, 0, 0, 44,
        // Box Type = "hdlr"
        'h', 'd', 'l', 'r',
        // Version & Flags(0, 0, 0, 0)
        0, 0, 0, 0,
        // Component Type(0, 0, 0, 0), Component SubType("vide"), Component Manufacturer(0, 0, 0, 0),Component Flags(0, 0, 0, 0), Component Flags Mask(0, 0, 0, 0)
        // 20 bytes
        0, 0, 0, 0, 'v', 'i', 'd', 'e', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        // Component Name = "VideoHandle\0"
        'V', 'i', 'd', 'e', 'o', 'H', 'a', 'n', 'd', 'l', 'e', 0
    };

    public static byte[] soundHandlerBox = {
        // Box Size = 44
        0, 0, 0, 44,
        // Box Type = "hdlr"
        'h', 'd', 'l', 'r',
        // Version & Flags(0, 0, 0, 0)
        0, 0, 0, 0,
        // Component Type(0, 0, 0, 0), Component SubType("soun"), Component Manufacturer(0, 0, 0, 0),Component Flags(0, 0, 0, 0), Component Flags Mask(0, 0, 0, 0)
        // 20 bytes
        0, 0, 0, 0, 's', 'o', 'u', 'n', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        // Component Name = "SoundHandle\0"
        'S', 'o', 'u', 'n', 'd', 'H', 'a', 'n', 'd', 'l', 'e', 0
    };

    /**
     * 20 = 8 header + 12. The vmhd flags must be 1.
     */
    public static byte[] vmhdBox = {
        // Box Size = 20
        0, 0, 0, 20,
        // Box Type = vmhd
        'v', 'm', 'h', 'd',
        // Version & Flags (0, 0, 0, 1), Graphics Mode(0, 0), Opcolor(0, 0, 0, 0, 0, 0)
        // 12 bytes
        0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0
    };

    /**
     * 16 = 8 header + 8.
     */
    public static byte[] smhdBox = {
        // Box Size = 16
        0, 0, 0, 16,
        // Box Type = smhd
        's', 'm', 'h', 'd',
        // Version & Flags(0, 0, 0, 0), Balance(0, 0), Reserved(0, 0)
        // 8 bytes
        0, 0, 0, 0, 0, 0, 0, 0
    };

    /**
     * 36 = 8 header + 28 for dref. dref is 8 header + 8 + one 12-byte 'url ' entry, whose flag 1
     * marks the media as being in the same file.
     */
    public static byte[] dinfBox = {
        // Box Size = 36
        0, 0, 0, 36,
        // Box Type = dinf
        'd', 'i', 'n', 'f',
        // Sub Box Size = 28, Sub Box Type = dref
        0, 0, 0, 28, 'd', 'r', 'e', 'f',
        // Version & Flags(0,0), number of entries set 0,0,0,1
        0, 0, 0, 0, 0, 0, 0, 1,
        // Entry Size = 12
        0, 0, 0, 12,
        // Entry Type = url
        'u', 'r', 'l', ' ',
        // Version & Flags = 0, 0,0,1
        0, 0, 0, 1
    };

    /**
     * Starts at the box type with no size bytes, so the size has to be written just before it.
     */
    public static byte[] sttsBox = {
        // Box Type = stsd
        's', 't', 's', 'd',
        // Version & Flags(0,0), number of entries set 0,0,0,1
        0, 0, 0, 0, 0, 0, 0, 1
    };

    /**
     * Also starts at the type, without a size.
     */
    public static byte[] avc1Entry = {
        'a', 'v', 'c', '1',
        // reserved(6 bytes), data ref index(0,1)
        0, 0, 0, 0, 0, 0, 0, 1,
        // version and revision, vendor name, temporal quality, spatial quality
        // 16 bytes
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    /**
     * Resolutions are 16.16 fixed point, so 0x00480000 is 72.0. The compressor name is one length
     * byte (0) plus 31 padding bytes, 32 in all.
     */
    public static byte[] visualSampleDesc = {
        // horizontal resolution, vertical resolution (72 dpi)
        (byte) 0, (byte) 72, (byte) 0, (byte) 0,
        (byte) 0, (byte) 72, (byte) 0, (byte) 0,
        // reserved
        (byte) 0, (byte) 0, (byte) 0, (byte) 0,
        // frame count
        (byte) 0, (byte) 1,
        // compressor name (32 bytes)
        (byte) 0, ' ', ' ', ' ', ' ', ' ', ' ', ' ',
        ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ',
        ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ',
        ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ',
        // depth
        (byte) 0, (byte) 24,
        // pre-defined
        (byte) 0xFF, (byte) 0xFF
    };

    public static byte[] avcCHeader = {
        // Box Type
        'a', 'v', 'c', 'C',
        // data
        0x01, (byte) 0x42, (byte) 0x80, 0x1f, (byte) 0xff, (byte) 0xe1
    };

    /**
     * The 2-byte length 0x11 = 17 must equal the number of bytes after it.
     */
    public static byte[] spsData = {
        // SPS length (2 bytes) followed by the SPS NAL unit
        0x0, 0x11, 0x67, 0x42, (byte)0x80, 0x1f, (byte)0xda, 0x02, 0x20, 0x79,
        (byte)0xa6, (byte)0xa0, (byte)0xa0, (byte)0xc0, (byte)0xa0, (byte)0xda, 0x14, 0x26,
        (byte)0xa0
    };

    /**
     * The length 4 matches the four bytes after it.
     */
    public static byte[] ppsData = {
        // PPS length (2 bytes) followed by the PPS NAL unit
        0x0, 0x04, 0x68, (byte)0xce, 0x06, (byte)0xe2
    };

    public static byte[] mp4aEntry = {
        // Box Type
        'm', 'p', '4', 'a',
        // reserved(6 bytes), datareference index(0,1)
        0, 0, 0, 0, 0, 0, 0, 1,
        // sound version, revision level, vendor
        0, 0, 0, 0, 0, 0, 0, 0,
        // number of channels, sample size
        0, 1, 0, 16,
        // Compression ID
        0, 0
    };

    /**
     * The 25 counts 3 (ES_ID, flag) + 19 (decoder config tag, size and its 17) + 3 (esdsSlConfig).
     * The 17 counts 13 fixed bytes + tag 5 + the 3 bytes of audioConfigBytes. This box must
     * therefore be followed by audioConfigBytes, then esdsSlConfig, and both sizes change if
     * either array does.
     */
    public static byte[] esdsBox = {
        // Box Type
        'e', 's', 'd', 's',
        // esds version[1byte]+flag[3bytes], ES descriptor tag 0x03, size(25)
        0, 0, 0, 0, 3, 25,
        // ES_ID(0,0), flag(0)
        0, 0, 0,
        // decoder config descriptor tag 0x04, size of remaining payload, objectTypeIndication(0x40)
        4, 17, 0x40,
        // stream type(21), buffer size(3 bytes)
        21, 0, 3, 0,
        // maxBitRate(124000) as dword
        0, 1, (byte)0xe4, 0x60,
        // averageBitRate(124000) as dword
        0, 1, (byte)0xe4, 0x60,
        // decoder specific info tag 0x05
        5
    };

    public static byte[] esdsSlConfig = {
        // SL config descriptor tag(6), size(1), predefined(2)
        6, 1, 2
    };

    /**
     * The size 2 and the two data bytes are counted in esdsBox's 17 and 25.
     */
    public static byte[] audioConfigBytes = {
        // decoder specific info size(2) and data
        2, 0x12, 0x8
    };

    /**
     * Both pasp spacings are 0x00010000; equal values mean square pixels. colr 19 = 8 header + 4
     * type + three 2-byte fields + 1 flag byte.
     */
    public static byte[] paspColrBox = {
        // pasp box: size 16, horizontal spacing, vertical spacing
        0, 0, 0, 16, 'p', 'a', 's', 'p',
        0, 1, 0, 0, 0, 1, 0, 0,
        // colr box: size 19, colour type nclx, primaries, transfer, matrix, full range flag
        0, 0, 0, 0x13, 'c', 'o', 'l', 'r', 'n', 'c', 'l', 'x', 0, 1, 0, 1, 0, 1, 0
    };

    /**
     * 28 = 8 header + 4 version/flags + 4 entry count (1) + one 12-byte entry: first chunk 1, one
     * sample per chunk, description index 1.
     */
    public static byte[] stscBox = {
        // Box Size = 28
        0, 0, 0, 28,
        // Box Type
        's', 't', 's', 'c',
        0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1
    };

}
