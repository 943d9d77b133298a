package unnamed;

public final class NanoClock extends TimeProvider {
    public static final NanoClock INSTANCE = new NanoClock();

    private NanoClock() {
    }

    @Override
    public long getTimeMillis() {
        return System.nanoTime();
    }
}
