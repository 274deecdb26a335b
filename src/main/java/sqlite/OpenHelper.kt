package sqlite

import android.content.Context
import android.database.sqlite.SQLiteDatabase

/** Opens a database, creating or upgrading it through its [Callback] on first use. */
interface OpenHelper {
    val writableDatabase: SQLiteDatabase

    /** Creates the schema of [version] and upgrades older ones. */
    abstract class Callback(@JvmField val version: Int) {
        abstract fun onCreate(db: SQLiteDatabase)

        abstract fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int)
    }
}

/** What a database is opened with; a null [name] is an in-memory database. */
class OpenHelperConfiguration(
    val context: Context,
    val name: String?,
    val callback: OpenHelper.Callback,
    val useNoBackupDirectory: Boolean = false
)

/** Makes the [OpenHelper] for a configuration. */
interface OpenHelperFactory {
    fun create(configuration: OpenHelperConfiguration): OpenHelper
}
