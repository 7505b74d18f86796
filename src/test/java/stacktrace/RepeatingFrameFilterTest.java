/*
 * Checks that RepeatingFrameFilter caps back-to-back repeats of a span of frames at the given
 * count, and returns the same array when nothing is cut.
 */
package stacktrace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class RepeatingFrameFilterTest {

    private static StackTraceElement frame(String method) {
        return new StackTraceElement("C", method, "C.java", 1);
    }

    @Test
    public void collapsesRepeatedSpans() {
        StackTraceElement a = frame("a");
        StackTraceElement b = frame("b");
        StackTraceElement c = frame("c");
        StackTraceElement[] trace = {a, b, a, b, a, b};

        // a,b occurs three times in a row: a limit of 2 keeps two copies, and a limit of 1 keeps
        // one.
        assertArrayEquals(new StackTraceElement[] {a, b, a, b}, new RepeatingFrameFilter(2).filter(trace));
        assertArrayEquals(new StackTraceElement[] {a, b}, new RepeatingFrameFilter(1).filter(trace));

        StackTraceElement[] nested = {a, b, b, a, b, b};
        // a,b,b and b each repeat only twice, which is within a limit of 2.
        assertSame(nested, new RepeatingFrameFilter(2).filter(nested));

        StackTraceElement[] plain = {a, b, c, a};
        assertSame(plain, new RepeatingFrameFilter(2).filter(plain));
    }
}
