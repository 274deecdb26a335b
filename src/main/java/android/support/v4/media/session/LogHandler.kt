package android.support.v4.media.session

import android.os.Handler
import android.os.Looper
import android.os.Message
import app.http.LogRecord
import app.http.LogWriter
import java.io.File
import java.io.IOException
import java.util.Date

/**
 * The log thread's handler: message 1 makes the log folder, message 0 appends its record to the
 * day's log file. A folder that cannot be written drops the records.
 */
class LogHandler(private val writer: LogWriter, looper: Looper, @Suppress("UNUSED_PARAMETER") kind: Int) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        try {
            if (msg.what == 1) {
                File(LogWriter.getLogDir()).mkdirs()
            } else {
                val record = msg.obj as LogRecord
                val time = writer.dateFormat.format(Date(record.timestamp))
                File(LogWriter.getLogDir(), time.substring(0, 10) + ".log").appendText("$time ${record.tag}: ${record.message}\n")
            }
        } catch (e: IOException) {
        }
    }
}
