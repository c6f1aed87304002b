/*
 * Logger that discards every call; it holds no state, so the one shared instance can serve all
 * users.
 */
package app.log;

public final class NoOpLogger implements Logger {

    public static final NoOpLogger instance = new NoOpLogger();

    @Override
    public void log(final Object target, final String format, final int level) {
    }

    @Override
    public void logWithArgs(final int level, final String format, final Object one,
                            final Object two) {}

    @Override
    public void logValue(final int level, final Object value) {}

    @Override
    public void logFormatted(final int level, final String format,
                  final Object... varargs) {}

    @Override
    public boolean isEnabled(final int level) {
        // Reports every level as disabled, matching the fact that nothing is ever written.
        return false;
    }
}
