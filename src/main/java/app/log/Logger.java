/*
 * Logging contract with level-tagged calls for a target and message, up to two arguments, a single
 * value or a varargs format, plus a per-level enabled check.
 */
package app.log;

public interface Logger {

    public abstract void log(final Object target, final String message, final int level);

    public abstract void logWithArgs(final int level, final String format, final Object value1,
            final Object value2);

    public abstract void logValue(final int level, final Object value);

    public abstract void logFormatted(final int level, final String format,
            final Object... args);

    public abstract boolean isEnabled(final int level);

}
