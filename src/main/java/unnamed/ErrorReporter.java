package unnamed;

/**
 * Reports unexpected exceptions; here they go to the error log.
 */
public final class ErrorReporter {

    public static void report(Throwable e) {
        ErrorLogger.logException(e);
    }
}
