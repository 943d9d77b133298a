/*
 * Holds the settings of one recording: a codec name fixed at construction, plus a frame rate, size
 * and bitrate that setters can change afterwards; isValid tells whether the numbers can be used.
 */
package unnamed;

/**
 * The codec, size, frame rate and bitrate chosen for a recording.
 */
public class EncoderProfile {

    /**
     * Set only by the constructor, as there is no setter.
     */
    private String codecName;
    private int frameRate;
    private int width;
    private int height;
    private int bitrate;

    public EncoderProfile(String codecName, int frameRate, int width, int height, int bitrate) {
        this.codecName = codecName;
        this.frameRate = frameRate;
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
    }

    /**
     * Every one of the four numbers must be above zero, so a zero or negative size, rate or
     * bitrate fails; the codec name is not checked.
     */
    public boolean isValid() {
        return width > 0 && height > 0 && frameRate > 0 && bitrate > 0;
    }

    public String getCodecName() {
        return codecName;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }
}
