/*
 * Adapts the platform's SQLiteOpenHelper to OpenHelper: the helper is built with the callback's
 * version, and its create and upgrade hooks pass straight through to the callback.
 */
package sqliteframework

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import java.io.File
import sqlite.OpenHelper

/** An [OpenHelper] on the platform's SQLite; with [useNoBackupDirectory] the file lies in the no-backup folder. */
class FrameworkOpenHelper(
    context: Context,
    name: String?,
    private val callback: OpenHelper.Callback,
    useNoBackupDirectory: Boolean
) : OpenHelper {
    /**
     * A null name stays null, which gives an in-memory database. Without the no-backup flag the
     * bare name is passed, and SQLiteOpenHelper places it in the app's default database folder.
     */
    private val path = if (name != null && useNoBackupDirectory) File(context.noBackupFilesDir, name).absolutePath else name

    private val helper = object : SQLiteOpenHelper(context, path, null, callback.version) {
        override fun onCreate(db: SQLiteDatabase) = callback.onCreate(db)

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = callback.onUpgrade(db, oldVersion, newVersion)
    }

    /**
     * The first read opens the file, then runs onCreate or onUpgrade as the version needs.
     */
    override val writableDatabase: SQLiteDatabase get() = helper.writableDatabase
}
