/*
 * Finds the name of a device decoder for a MIME type. It scans every codec the platform lists,
 * skips encoders, and wraps each decoder whose supported types match the MIME type in a
 * CodecCandidate, which is then probed. The name of the highest-ranked candidate is returned, but
 * only if its rank reaches 600. In every other case the result is null.
 */
package com.jalralin.instashot.player;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.CodecCandidate;

public class DefaultCodecSelector implements VideoPlayer.CodecSelector {
    public static final DefaultCodecSelector INSTANCE = new DefaultCodecSelector();

    @Override
    public String selectCodec(String mimeType, int profile, int level) {
        // A null or empty MIME type returns null before any codec is enumerated.
        if (TextUtils.isEmpty(mimeType))
            return null;

        String.format(Locale.US, "onSelectCodec: mime=%s, profile=%d, level=%d", mimeType, profile, level);

        ArrayList<CodecCandidate> rCodecList = new ArrayList<>();

        int numCodecs = MediaCodecList.getCodecCount();

        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

            String.format(Locale.US, "  found codec: %s", codecInfo.getName());

            // Only decoders can become candidates.
            if (codecInfo.isEncoder())
                continue;

            String[] supportedTypes = codecInfo.getSupportedTypes();

            if (supportedTypes == null) {
                continue;
            }

            for (String type : supportedTypes) {
                if (TextUtils.isEmpty(type)) {
                    continue;
                }

                String.format(Locale.US, "    mime: %s", type);

                // Matching ignores case, so "VIDEO/AVC" and "video/avc" both match. When
                // CodecCandidate.create returns null, that decoder is left out and not probed.
                if (type.equalsIgnoreCase(mimeType)) {
                    CodecCandidate rCodec = CodecCandidate.create(codecInfo, mimeType);
                    if (rCodec != null) {
                        rCodecList.add(rCodec);

                        String.format(Locale.US,
                                "candidate codec: %s rank=%d", codecInfo.getName(), rCodec.rank);

                        rCodec.probe(mimeType);
                    }
                }
            }
        }

        if (rCodecList.isEmpty()) {
            return null;
        } else {
            // The search starts from the first candidate and replaces it only on a strictly
            // greater rank, so ties keep the earliest codec in list order. For ranks 500, 700,
            // 700, the second codec wins.
            CodecCandidate candidateCodec = rCodecList.get(0);
            for (CodecCandidate rCodec : rCodecList) {
                if (rCodec.rank > candidateCodec.rank)
                    candidateCodec = rCodec;
            }

            // codecs ranked below this are rejected
            if (candidateCodec.rank < 600) {
                // When the best rank is below the threshold, no codec is chosen even if others
                // matched. For example, a best rank of 599 yields null.
                String.format(Locale.US,
                        "unaccetable codec: %s", candidateCodec.codecInfo.getName());
                return null;
            }

            String.format(Locale.US,
                    "selected codec: %s rank=%d", candidateCodec.codecInfo.getName(), candidateCodec.rank);

            // The result is the platform codec name from MediaCodecInfo, not the MIME type.
            return candidateCodec.codecInfo.getName();
        }
    }
}
