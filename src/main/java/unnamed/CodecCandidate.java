package unnamed;

import android.media.MediaCodecInfo;
import android.text.TextUtils;

import java.util.Locale;

/**
 * A decoder that could play a stream, ranked for the choice: a device's own hardware decoders
 * rank 800, decoders of unknown make 600, the platform's software decoders 200. probe lowers the
 * rank of a decoder that reports no capabilities for the type.
 */
public class CodecCandidate {
    public final MediaCodecInfo codecInfo;
    public int rank;

    private CodecCandidate(MediaCodecInfo codecInfo, int rank) {
        this.codecInfo = codecInfo;
        this.rank = rank;
    }

    /** Null for a codec without a name. */
    public static CodecCandidate create(MediaCodecInfo codecInfo, String mimeType) {
        String name = codecInfo.getName();
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        String lower = name.toLowerCase(Locale.US);
        int rank;
        if (lower.startsWith("omx.google.") || lower.startsWith("c2.android.") || lower.startsWith("omx.ffmpeg.")) {
            rank = 200;
        } else if (lower.startsWith("omx.") || lower.startsWith("c2.")) {
            rank = lower.contains(".sw.") || lower.endsWith(".sw") ? 200 : 800;
        } else {
            rank = 600;
        }
        return new CodecCandidate(codecInfo, rank);
    }

    public void probe(String mimeType) {
        try {
            MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
            if (capabilities == null || capabilities.profileLevels == null) {
                rank = Math.min(rank, 200);
            }
        } catch (RuntimeException e) {
            rank = Math.min(rank, 200);
        }
    }
}
