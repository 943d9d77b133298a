package unnamed;

/**
 * Length of the running recording in milliseconds, posted while it grows.
 */
public class FileLengthEvent {
    private long length;

    public FileLengthEvent(long length) {
        this.length = length;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }
}
