// Stand-in for the crash reporter's session-file store under another name (private in the served library): the session files and their versions.
package app.session

import java.io.File

/** The session files in [directory]; [versionProvider] gives the current version. */
class SessionFileStore(val directory: File, val versionProvider: VersionProvider) {
    fun interface VersionProvider {
        fun getVersion(): String?
    }

    fun listFiles(): List<File> = ArrayList(directory.listFiles()?.toList() ?: emptyList())

    companion object {
        /** The version a session file was written by: the part of its name before the first '_' ([strict] needs one). */
        fun readVersion(file: File, strict: Boolean): String? {
            val index = file.name.indexOf('_')
            return if (index < 0) (if (strict) null else file.name) else file.name.substring(0, index)
        }

        fun deleteFile(file: File) = file.delete()
    }
}
