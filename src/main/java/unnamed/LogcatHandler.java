/*
 * Forwards java.util.logging records to Android's Logcat. Each record gets a tag from
 * LogConfig.tags or from its trimmed logger name, and a priority mapped from its level. Any stack
 * trace is appended to the message, and the text is written line by line in pieces short enough
 * for Logcat.
 */
package unnamed;

import android.util.Log;

import java.util.Objects;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public final class LogcatHandler extends Handler {
    public static final LogcatHandler INSTANCE = new LogcatHandler();

    @Override
    public final void close() {
    }

    @Override
    public final void flush() {
    }

    @Override
    public final void publish(LogRecord logRecord) {
        Objects.requireNonNull(logRecord);
        CopyOnWriteArraySet loggers = LogConfig.loggers;
        String loggerName = logRecord.getLoggerName();
        loggerName.getClass();
        // Levels above INFO map to 5 (Log.WARN), INFO maps to 4 (Log.INFO), and everything lower
        // maps to 3 (Log.DEBUG), so SEVERE is also logged as a warning.
        int priority = logRecord.getLevel().intValue() > Level.INFO.intValue() ? Log.WARN : logRecord.getLevel().intValue() == Level.INFO.intValue() ? Log.INFO : Log.DEBUG;
        String message = logRecord.getMessage();
        message.getClass();
        Throwable thrown = logRecord.getThrown();
        String tag = (String) LogConfig.tags.get(loggerName);
        if (tag == null) {
            // Without a configured tag, the logger name is cut to Logcat's 23-character tag limit
            // through StringUtils.truncate.
            tag = StringUtils.truncate(23, loggerName);
        }
        if (Log.isLoggable(tag, priority)) {
            if (thrown != null) {
                message = message + '\n' + Log.getStackTraceString(thrown);
            }
            int length = message.length();
            int start = 0;
            // Log line by line, splitting lines longer than 4000 characters.
            while (start < length) {
                int lineEnd = StringUtils.indexOfFrom(message, '\n', start, 4);
                if (lineEnd == -1) {
                    lineEnd = length;
                }
                while (true) {
                    int min = Math.min(lineEnd, start + 4000);
                    Log.println(priority, tag, message.substring(start, min));
                    if (min >= lineEnd) {
                        // Stepping one past the end skips the newline itself: a 9000-character
                        // line prints as 4000, 4000 and 1000 characters, and only the last piece
                        // moves start to 9001.
                        start = min + 1;
                        break;
                    }
                    start = min;
                }
            }
        }
    }
}
