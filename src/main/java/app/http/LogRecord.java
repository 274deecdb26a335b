/*
 * One log entry, with its time in epoch milliseconds, passed to the log handler.
 */
package app.http;

public final class LogRecord
{
    public long timestamp;
    public String tag;
    public String message;
}
