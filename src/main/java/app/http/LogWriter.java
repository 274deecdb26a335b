/*
 * Holds the handler, background thread and timestamp format that GeetestUtils.postLog sets up, and
 * builds the log directory under GeetestUtils.storagePath.
 */
package app.http;

import android.os.HandlerThread;
import android.support.v4.media.session.LogHandler;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;

public final class LogWriter
{
    public static String cachedDir;
    public LogHandler handler;
    public HandlerThread thread;
    public SimpleDateFormat dateFormat;

    static {
        LogWriter.cachedDir = "";
    }

    public static String getLogDir() {
        // Only an empty cache triggers a rebuild, so changes to storagePath after the first call
        // are not seen.
        if (TextUtils.isEmpty((CharSequence)LogWriter.cachedDir)) {
            LogWriter.cachedDir = GeetestUtils.storagePath + File.separator + "Geetest";
        }
        return LogWriter.cachedDir;
    }
}
