package app.core.net.util;

/**
 * Error texts for failed requests.
 */
public final class ExceptionUtils {

    private ExceptionUtils() {
    }

    /** The exception's class and message, and those of its causes, e.g. "UnknownHostException: x". */
    public static String describe(Throwable t) {
        StringBuilder text = new StringBuilder();
        for (Throwable e = t; e != null; e = e.getCause() == e ? null : e.getCause()) {
            if (text.length() > 0) {
                text.append(" <- ");
            }
            text.append(e.getClass().getSimpleName());
            if (e.getMessage() != null) {
                text.append(": ").append(e.getMessage());
            }
        }
        return text.toString();
    }
}
