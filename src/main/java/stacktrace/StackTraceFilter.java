package stacktrace;

/**
 * Turns a stack trace into a (possibly shorter) one.
 */
public interface StackTraceFilter {

    StackTraceElement[] filter(StackTraceElement[] stackTrace);
}
