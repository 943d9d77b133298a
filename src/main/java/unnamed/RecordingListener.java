/*
 * Recorder callbacks: a tick with a long value, an event with a code and a time, and a buffer
 * offer that returns whether it was taken.
 */
package unnamed;

interface RecordingListener {
    void onTick(long j);

    void onEvent(int what, long time);

    boolean tryAccept(InputBuffer buffer, long j);
}
