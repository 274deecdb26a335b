package app.storage

import files.ConfigurationStore
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import logging.LogTags
import serial.ConversationStorage
import serial.Serializer
import tasks.TestScriptRunnable

/**
 * File-based type-safe conversation storage.
 *
 * @param namespace: namespace of the storage; the value is not used.
 * @param directory: the [File] representing the directory where conversation cache files should be
 *                   stored
 * @param serializer: serialization engine
 * @param fileOperators: file operations engine
 */
class FileStorage(
    namespace: String,
    private val directory: File,
    internal val serializer: Serializer,
    private val fileOperators: ConfigurationStore
) : ConversationStorage {

    init {
        if (!directory.isDirectory) {
            // Ensure directory exists
            directory.mkdirs()
        }
    }

    override fun put(key: String, value: Any?, type: Class<*>) {
        if (value == null) {
            // A null value deletes the file instead of writing it, so a later get returns null.
            fileFor(key).delete()
        } else {
            try {
                // An IOException is only noted at log level, so put returns without signalling
                // failure.
                fileOperators.fileWriter(fileFor(key), TestScriptRunnable(this, value, type, 7))
            } catch (e: IOException) {
                e.message
                // Only the log level is read; no message is written.
                LogTags.level
            }
        }
    }

    override fun <T> get(type: Class<T>, key: String): T? {
        val file = fileFor(key)
        if (!file.exists()) {
            LogTags.level
            return null
        }

        try {
            val text = fileOperators.fileReader(file, PreferenceOrFileLambda.READER) as String
            return serializer.deserialize(type, text)
        } catch (e: FileNotFoundException) {
            e.message
            LogTags.level
            return null
        }
    }

    override fun remove(key: String) {
        val file = fileFor(key)
        if (file.exists()) {
            file.delete()
        }
    }

    override fun clear() {
        // This also deletes the directory itself. fileFor recreates it on the next access.
        deleteRecursively(directory)
    }

    fun fileFor(name: String): File {
        if (!directory.isDirectory) {
            directory.mkdirs()
        } else {
            // return@fileFor leaves fileFor itself and hands back the existing entry whose name
            // matches exactly.
            directory.listFiles()?.forEach { if (it.name == name) return@fileFor it }
        }

        // Creating this File object does not create anything on disk.
        return File(directory.path, name)
    }

    companion object {
        /** Deletes [file] and, when it is a directory, everything inside it. */
        @JvmStatic
        fun deleteRecursively(file: File) {
            if (!file.isDirectory) {
                file.delete()
                return
            }
            // Children go first because File.delete fails on a non-empty directory.
            file.listFiles()?.forEach { deleteRecursively(it) }
            file.delete()
        }
    }
}
