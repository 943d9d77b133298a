package unnamed;

import java.util.Locale;

/**
 * One export choice: the output resolution (short side, px), the quality (its name and video bit
 * rate, kbit/s) and the size a save at it takes (bytes). AppConfigHolder keeps the last choice
 * (data = "resolution|quality name", timestamp) for the result page.
 */
public class ExportPreset {
    private int resolution;
    private String qualityName = "";
    private int bitrate;
    private long sizeBytes;
    private long timestamp;

    public ExportPreset() {
    }

    public ExportPreset(int resolution, String qualityName, int bitrate, long sizeBytes) {
        this.resolution = resolution;
        this.qualityName = qualityName;
        this.bitrate = bitrate;
        this.sizeBytes = sizeBytes;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public String getQualityName() {
        return qualityName;
    }

    public void setQualityName(String qualityName) {
        this.qualityName = qualityName == null ? "" : qualityName;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public long getSizeBytes() {
        return sizeBytes;
    }

    public void setSizeBytes(long sizeBytes) {
        this.sizeBytes = sizeBytes;
    }

    /** "720P". */
    public String getResolutionText() {
        return String.format(Locale.ENGLISH, "%dP", resolution);
    }

    /** The estimated size, formatted ("4.9 MB"). */
    public String getFormattedSize() {
        return SizeFormatter.formatSize(sizeBytes);
    }

    public String getSizeText() {
        return getFormattedSize();
    }

    /** "resolution|quality name". */
    public String getData() {
        return resolution + "|" + qualityName;
    }

    /** Reads "resolution|quality name" back (a bad value leaves the preset as it is). */
    public void setData(String data) {
        if (data == null) {
            return;
        }
        int bar = data.indexOf('|');
        try {
            resolution = Integer.parseInt(bar >= 0 ? data.substring(0, bar) : data);
        } catch (NumberFormatException ignored) {
            return;
        }
        qualityName = bar >= 0 ? data.substring(bar + 1) : "";
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public ExportPreset copy() {
        ExportPreset copy = new ExportPreset(resolution, qualityName, bitrate, sizeBytes);
        copy.timestamp = timestamp;
        return copy;
    }
}
