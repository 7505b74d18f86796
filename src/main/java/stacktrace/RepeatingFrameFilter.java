/*
 * Shortens a stack trace by collapsing back-to-back repeats of the same run of frames, keeping at
 * most maxRepeats copies of each run. collapseRepeats scans the frames once and remembers where
 * each frame was last seen. When a frame recurs and the frames since then repeat exactly from the
 * current position, that span is copied only while under the limit and is otherwise skipped.
 * filter returns the shorter array, or the input itself when nothing was removed.
 */
package stacktrace;

import java.util.HashMap;
import java.util.Map;

public class RepeatingFrameFilter implements StackTraceFilter {
    /**
     * Copies of a repeating span to keep, counting its first appearance; values below 1 keep just
     * the first.
     */
    private final int maxRepeats;

    public RepeatingFrameFilter(int maxRepeats) {
        this.maxRepeats = maxRepeats;
    }

    /**
     * True when the frames from spanStart up to currentIndex occur again, in order, from
     * currentIndex; a repeat that would run past the end does not count.
     */
    private static boolean isRepeatedSpan(StackTraceElement[] stackTrace, int spanStart, int currentIndex) {
        int length = currentIndex - spanStart;
        if (currentIndex + length > stackTrace.length)
            return false;
        for (int offset = 0; offset < length; offset++) {
            StackTraceElement first = stackTrace[spanStart + offset];
            StackTraceElement second = stackTrace[currentIndex + offset];
            if (!first.equals(second))
                return false;
        }
        return true;
    }
    private static StackTraceElement[] collapseRepeats(StackTraceElement[] stackTrace, int maxRepeats) {
        // Only the frame that starts a step is recorded, so frames inside a span handled as a
        // repeat keep their older index.
        Map<StackTraceElement, Integer> lastSeenIndex = new HashMap<>();
        StackTraceElement[] collapsed = new StackTraceElement[stackTrace.length];
        int writeIndex = 0;
        // Counts kept copies of the current span, including its first appearance written by the
        // else branch.
        int consecutiveOccurrences = 1;
        int repeatedSpanLength = 0;
        int nextIndex;
        for (int index = 0; index < stackTrace.length; index = nextIndex + 1) {
            StackTraceElement element = stackTrace[index];
            Integer previousIndex = lastSeenIndex.get(element);
            if (previousIndex != null && isRepeatedSpan(stackTrace, previousIndex, index)) {
                int spanLength = index - previousIndex;
                // A span of another length starts a run of its own, so its count starts afresh.
                if (spanLength != repeatedSpanLength) {
                    consecutiveOccurrences = 1;
                    repeatedSpanLength = spanLength;
                }
                // Example with maxRepeats 2 and frames A B A B A B: A and B are written, the span
                // at index 2 is copied, and the span at index 4 is skipped, giving A B A B.
                if (consecutiveOccurrences < maxRepeats) {
                    System.arraycopy(stackTrace, index, collapsed, writeIndex, spanLength);
                    writeIndex += spanLength;
                    consecutiveOccurrences++;
                }
                // Skip the rest of the repeated span
                nextIndex = index + spanLength - 1;
            } else {
                // A frame that starts no repeat ends any run, so the count returns to 1.
                collapsed[writeIndex++] = stackTrace[index];
                nextIndex = index;
                consecutiveOccurrences = 1;
            }
            lastSeenIndex.put(element, index);
        }
        // The work array was sized for the case where nothing is dropped, so it is trimmed to what
        // was written.
        StackTraceElement[] result = new StackTraceElement[writeIndex];
        System.arraycopy(collapsed, 0, result, 0, writeIndex);
        return result;
    }

    @Override
    public StackTraceElement[] filter(StackTraceElement[] stackTrace) {
        StackTraceElement[] collapsed = collapseRepeats(stackTrace, this.maxRepeats);
        // When no frame was dropped, the original array is returned instead of the copy.
        if (collapsed.length < stackTrace.length)
            return collapsed;
        return stackTrace;
    }
}
