/*
 * Runs the three reflective runners with empty arguments while capturing System.err, and passes
 * only if nothing was printed there; finally restores System.err even if a runner throws.
 */
package reflect.probe;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class ReflectiveRunnersTest {

    @Test
    public void runnersCallEveryHolderWithoutAFailure() {
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream saved = System.err;
        System.setErr(new PrintStream(err, true));
        try {
            ReflectiveFixtureRunner.runAllFixtures(new String[0]);
            fixtures.ReflectiveInvoker.invokeAllMethods(new String[0]);
            probes.ReflectiveInvoker.invokeAllMethods(new String[0]);
        } finally {
            System.setErr(saved);
        }
        // A failing call would be caught and its stack trace printed.
        assertEquals("", err.toString());
    }
}
