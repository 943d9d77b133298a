/*
 * Shortens stack traces longer than a set limit to exactly that many frames, keeping the head and
 * tail of the trace. Traces at or under the limit are returned as the same array.
 */
package unnamed;

public class StackTraceTrimmer implements StackTraceFilter {
    private final int maxLength;
    
    public StackTraceTrimmer(int maxLength) {
        this.maxLength = maxLength;
    }
    
    // Keeps the first and last frames of an overlong trace, dropping the middle.
    @Override
    public StackTraceElement[] trim(StackTraceElement[] stackTrace) {
        if (stackTrace.length <= maxLength) {
            return stackTrace;
        } else {
            // Odd limits give the extra frame to the head: maxLength 5 on 8 frames keeps frames
            // 0..2 and 6..7.
            int i = maxLength / 2;
            int j = maxLength - i;
            StackTraceElement[] trimmed = new StackTraceElement[maxLength];
            System.arraycopy(stackTrace, 0, trimmed, 0, j);
            System.arraycopy(stackTrace, stackTrace.length - i, trimmed, j, i);
            return trimmed;
        }
    }
}
