package net.jalvovia;

/**
 * Shared logger for the library code; info lines go to java.util.logging.
 */
public class Logger {

    private static final Logger INSTANCE = new Logger();

    private final java.util.logging.Logger delegate =
            java.util.logging.Logger.getLogger("net.jalvovia");

    public static Logger getLogger() {
        return INSTANCE;
    }

    public void i(String message) {
        delegate.info(message);
    }
}
