/*
 * Helpers for the device's external storage: paths and folders under its root, free-space checks
 * through StatFs, a count of app-specific storage volumes, and removable-card mount discovery.
 * Mount discovery runs the mount command and filters its text output, and externalSDCardPath
 * reduces that set to one path. Every member reads live system state on each access, so nothing is
 * cached and results can change between calls.
 */
package com.jalnozo.app.firevoca.util

import android.os.Environment
import android.os.StatFs
import androidx.core.content.ContextCompat
import com.jalnozo.app.firevoca.db.DatabaseManager
import java.io.File
import java.util.Locale

object ExternalStorage {
    /**
     * Counts storage volumes that have an app-specific music directory: getExternalFilesDirs
     * returns one entry per volume, and an entry is null when its volume is unavailable, so
     * internal storage plus one mounted card gives 2.
     */
    val sdcardSize: Int
        get() {
            var count = 0
            val extDirs = ContextCompat.getExternalFilesDirs(DatabaseManager.getGlobalApplicationContext(), Environment.DIRECTORY_MUSIC)
            run {
                var i = 0
                val len = extDirs.size
                while (i < len) {
                    if (extDirs[i] != null) {
                        count++
                    }
                    i++
                }
            }

            return count
        }

    fun getPath(str_folder:String,str_file:String):String{
        return Environment.getExternalStorageDirectory().absolutePath + "/"+str_folder+"/" + str_file
    }

    fun creatFolder(str_folder:String) {
        val path = Environment.getExternalStorageDirectory().absolutePath + "/"+str_folder
        val directory = File(path)
        directory.mkdir()
    }
    fun isFileSystemAvailable(l_LenghtOfFile: Long): Boolean {
        val file = Environment.getExternalStorageDirectory()
        val stat = StatFs(file.path)
        val availableBlocks = stat.freeBlocks.toLong()
        // Free bytes are the free block count times the block size; with 5 MB free and a 3.5 MB
        // file the integer division gives 1, so the result is true, while 0.9 MB left gives 0 and
        // false.
        val availableSize = availableBlocks * stat.blockSize
        // at least one free megabyte must remain after the file
        return ((availableSize - l_LenghtOfFile) / (1024 * 1024)).toInt() > 0
    }

    fun getFileSystemSize(l_LenghtOfFile: Long): Int {
        val path = Environment.getExternalStorageDirectory()
        val stat = StatFs(path.path)
        val availableBlocks = stat.freeBlocks.toLong()
        // Returns the shortfall in whole megabytes, file length minus free bytes, so a negative
        // result means the file fits; the division truncates toward zero.
        return ((l_LenghtOfFile - availableBlocks * stat.blockSize) / (1024 * 1024)).toInt()
    }

    val externalStorageWriteable: Boolean
        get() {
            val state = Environment.getExternalStorageState()
            return Environment.MEDIA_MOUNTED == state
        }

    val externalSDCardPath: String?
        get() {
            var path: String? = null

            // Takes whichever entry the HashSet iterates first, since HashSet has no defined
            // order, and stays null when no mount was found.
            for (sdPath in externalMounts) {
                path = sdPath
                break
            }

            return path
        }

    val externalMounts: HashSet<String>
        get() {
            val out = HashSet<String>()
            var reg = "(?i).*media_rw.*(storage).*(sdcardfs).*rw.*"
            var s = ""
            try {
                val process = ProcessBuilder().command("mount")
                        .redirectErrorStream(true).start()
                // Output is read only after the process exits; any exception is printed and leaves
                // s empty, which yields an empty set.
                process.waitFor()
                val `is` = process.inputStream
                val buffer = ByteArray(1024)
                var count = 0
                while (`is`.read(buffer).also { count = it } != -1) {
                    s = s + String(buffer, 0, count, Charsets.UTF_8)
                }
                `is`.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // parse output
            val lines = s.split("\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (line in lines) {
                if (!line.lowercase(Locale.US).contains("asec")) {
                    // A line is kept when it lacks asec and matches media_rw, storage, sdcardfs
                    // and rw in that order, ignoring case; from it, only tokens that start with a
                    // slash and contain neither vold nor /mnt/ are added, so "/mnt/media_rw/ABCD
                    // /storage/ABCD sdcardfs rw" adds /storage/ABCD.
                    if (line.matches(reg.toRegex())) {
                        val parts = line.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        for (part in parts) {
                            if (part.startsWith("/"))
                                if (!part.lowercase(Locale.US).contains("vold")
                                        && !part.lowercase(Locale.US).contains("/mnt/")) {
                                    out.add(part)
                                }
                        }
                    }
                }
            }
            return out
        }

}
