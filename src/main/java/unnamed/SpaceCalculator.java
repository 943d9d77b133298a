package unnamed;

/** How much storage a save will take, from its bit rates and length. */
public final class SpaceCalculator {
    /** Room for the file's headers, index and the muxer's scratch data (MB). */
    private static final long OVERHEAD_MB = 10L;

    private SpaceCalculator() {
    }

    /**
     * MB a file of videoKbps + audioKbps (kbit/s) lasting durationUs takes, plus the overhead,
     * rounded up. For example 8000 + 128 kbit/s over 60 s: 8128 * 1000 / 8 * 60 bytes = 58.1 MiB
     * gives 69.
     */
    public static long estimateSizeMb(int videoKbps, int audioKbps, long durationUs) {
        double seconds = Math.max(0L, durationUs) / 1_000_000.0;
        double bytes = (Math.max(0, videoKbps) + Math.max(0, audioKbps)) * 1000.0 / 8.0 * seconds;
        return (long) Math.ceil(bytes / (1024.0 * 1024.0)) + OVERHEAD_MB;
    }

    /**
     * MB a reverse of durationUs at videoKbps needs: the reversed video written once as a raw
     * temporary stream and once into the output file.
     */
    public static long estimateReverseSizeMb(int videoKbps, long durationUs) {
        return 2 * estimateSizeMb(videoKbps, 128, durationUs);
    }
}
