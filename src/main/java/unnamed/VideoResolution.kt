/*
 * Lists recording presets as height, bitrate and frame rate. fromHeight scans them in order and
 * returns the first exact height match, so fromHeight(1000) returns RESOLUTION_NULL, whose fields
 * are all -1.
 */
package unnamed

enum class VideoResolution(val height: Int, val bitrate: Int, val frameRate: Int) {
    RESOLUTION_1440P(1440, 12000000, 60),
    RESOLUTION_1080P(1080, 10000000, 60),
    RESOLUTION_720P(720, 8000000, 60),
    RESOLUTION_640P(640, 7000000, 50),
    RESOLUTION_540P(540, 5000000, 40),
    RESOLUTION_480P(480, 4000000, 30),
    RESOLUTION_360P(360, 1500000, 25),
    RESOLUTION_240P(240, 1500000, 25),
    RESOLUTION_NULL(-1, -1, -1);

    companion object {
        fun fromHeight(height: Int): VideoResolution {
            for (resolution in values()) {
                if (resolution.height == height) {
                    return resolution
                }
            }
            return RESOLUTION_NULL
        }
    }
}
