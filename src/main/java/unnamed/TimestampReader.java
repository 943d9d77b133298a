package unnamed;

import android.media.MediaExtractor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads the time of the last frame of the video a save has written so far, so that a resumed
 * save carries on from there.
 */
public class TimestampReader {
    private final String path;
    private MediaExtractor extractor;

    public TimestampReader(String path) {
        this.path = path;
    }

    public void open() throws IOException {
        if (path == null || !new File(path).exists()) {
            throw new FileNotFoundException(path);
        }
        extractor = new MediaExtractor();
        extractor.setDataSource(path);
        if (extractor.getTrackCount() == 0) {
            throw new IOException("no track in " + path);
        }
        extractor.selectTrack(0);
    }

    /** The time of the last sample, µs; 0 when there is none. */
    public long getLastTimestamp() {
        long last = 0;
        if (extractor == null) {
            return last;
        }
        while (extractor.getSampleTime() >= 0) {
            last = Math.max(last, extractor.getSampleTime());
            if (!extractor.advance()) {
                break;
            }
        }
        return last;
    }

    public void close() {
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }
}
