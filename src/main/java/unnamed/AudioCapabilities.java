/*
 * Asks the platform AudioTrack whether direct playback is supported, always with one fixed set of
 * audio attributes. getMaxDirectChannelCount searches downward for the largest supported channel
 * count. getDirectPlaybackEncodings probes each known encoding whose minimum API level is met,
 * then adds encoding 2 without probing it.
 */
package unnamed;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

import java.util.Iterator;

final class AudioCapabilities {
    /**
     * Both probes share these attributes, so every answer is for the same usage and content type.
     * They are built once, when the class loads.
     */
    private static final AudioAttributes MEDIA_ATTRIBUTES = new AudioAttributes.Builder()
		.setUsage(1).setContentType(3).setFlags(0).build();
	
    /**
     * Tries channel counts 10, 9, ... 1 and returns the first one the device accepts, which is the
     * largest supported count. For example, if only 8 and 2 pass, 8 is returned. A result of 0
     * means no count passed.
     */
    public static int getMaxDirectChannelCount(int encoding, int sampleRate) {
        int channelCount = 10;
        for (; channelCount > 0; channelCount--) {
            AudioFormat format = new AudioFormat
				.Builder().setEncoding(encoding).setSampleRate(sampleRate)
					.setChannelMask(MathUtil.channelMaskFor(channelCount)).build();
            boolean supported;
            
			supported = AudioTrack.isDirectPlaybackSupported(format, MEDIA_ATTRIBUTES);	
            if (supported) {
                return channelCount;
            }
        }
		
        return 0;
    }

    public static zp8<Integer> getDirectPlaybackEncodings() {
        ImmutableSetBuilder builder = new ImmutableSetBuilder();
        Iterator iterator = EncodingMap.getEncodings().keySet().iterator();
		
		int sdkVersion;
        while (iterator.hasNext()) {
            int encoding = (Integer) iterator.next();
            
			sdkVersion = MathUtil.minApiFor(encoding);
			
            // When MathUtil.sdkVersion is below the encoding's minimum API level, the encoding is
            // skipped without a probe.
            if (MathUtil.sdkVersion >= sdkVersion) {
                // Each encoding is tested only at 48000 Hz with channel mask 12, so an encoding
                // usable only at other rates or layouts is left out.
                AudioFormat format = (new AudioFormat.Builder())
					.setChannelMask(12).setEncoding(encoding)
					.setSampleRate(48000).build();
					
                boolean supported;
								
				supported = AudioTrack.isDirectPlaybackSupported(format, MEDIA_ATTRIBUTES);				
                if (supported) {
                    builder.add(encoding);
                }
            }
        }
		
        // Encoding 2 is added without a probe, so the returned set holds it even when no probe
        // succeeds.
        int[] encodings = {2};
		for(int i = 0; i < encodings.length; ++i) {
			builder.add(encodings[i]);
        }

        return builder.build();
    }
}
