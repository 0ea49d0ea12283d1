/*
 * Groups shared helpers in one singleton object: permission checks, time and size formatting,
 * dp/px conversion, file and cache-file handling, keyboard hiding, toasts, store URL building and
 * app shutdown. The only state is a SoundPool built once in the initializer and kept in a mutable
 * property. Some helpers take no Context and reach the application context through
 * DatabaseManager.getGlobalApplicationContext(). makeRecommendUrl works with FireVocaConfig by
 * mapping a store name to an index into its market code array and filling one of its URL
 * templates.
 */
package com.jalnozo.app.firevoca.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.net.Uri
import android.os.Environment
import android.util.Patterns
import android.util.TypedValue
import android.view.View
import android.view.View.OnTouchListener
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.jalnozo.app.firevoca.FireVocaConfig
import com.jalnozo.app.firevoca.R
import com.jalnozo.app.firevoca.db.DatabaseManager

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

object CommonUtil {


    /**
     * Built in init the first time the object is used, and shared by every caller.
     */
    var soundPool: SoundPool

    init {
        // API 21 and later use the builder with notification audio attributes. Older versions use
        // the deprecated constructor with the notification stream. Both allow 8 streams at once.
        soundPool = if (android.os.Build.VERSION.SDK_INT >= 21) {
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()

            SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .setMaxStreams(8)
                .build()
        } else {
            SoundPool(8, AudioManager.STREAM_NOTIFICATION, 0)
        }
    }


    /**
     * Checks three permissions in a fixed order and returns only those not yet granted. The result
     * is an empty array when all are granted, so it can go straight to a permission request.
     */
    fun getUngrantedPermissions(context: Context): Array<String> {
        val permissions = ArrayList<String>()
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_PHONE_STATE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            permissions.add(Manifest.permission.READ_PHONE_STATE)
        }
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        return permissions.toTypedArray()
    }

    fun isEmailValid(email: CharSequence): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    fun isNotEmailValid(email: CharSequence): Boolean {
        return !isEmailValid(email)
    }

    /**
     * A null input is parsed as an empty string, so callers always get a non-null Uri.
     */
    fun getUriParse(uri: String?): Uri {
        return if (uri == null) {
            Uri.parse("")
        } else {
            Uri.parse(uri)
        }
    }

    /**
     * Returns an empty string when the package cannot be found.
     */
    fun getVersionName(context: Context): String {
        try {
            val packageInfo =
                context.packageManager.getPackageInfo(context.packageName, 0)
            return packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Takes a duration in milliseconds as a decimal string; non-numeric text throws
     * NumberFormatException. For example, "125000" gives 2 minutes and 5 seconds, which becomes
     * "02:05".
     */
    fun getTimeStamp(duration: String): String {

        val seconds = (duration.toLong() % 60000 / 1000)
        val minute = (duration.toLong() / 60000).toString().padStart(2, '0')
        val second = seconds.toString()

        // The minute is padded to two digits; a longer one is kept whole.
        return if (second.length == 1) "$minute:0$second" else "$minute:$second"
    }

    fun dpToPx(context: Context, dp: Float): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics)
    }

    /**
     * Divides by an adjusted density instead of using the density directly. For example, 1.0
     * becomes 4.0, 1.5 becomes 3.0 and 2.0 becomes 4.0, while any other density is used as is. So
     * 100 px at density 3.0 gives about 33.3.
     */
    fun pxToDp(context: Context, px: Float): Float {
        var densityDpi = context.resources.displayMetrics.density
        if (densityDpi == 1.0f) {
            densityDpi *= 4.0f
        } else if (densityDpi == 1.5f || densityDpi == 2.0f) {
            densityDpi *= 2.0f
        }
        return px / densityDpi
    }

    @JvmOverloads
    fun createCacheFile(context: Context): Uri {
        val fileName = UUID.randomUUID().toString() + ".jpg"
        return Uri.fromFile(File(context.externalCacheDir, fileName))
    }

    fun createCacheFile(context: Context, filename: String): Uri {
        return Uri.fromFile(File(context.externalCacheDir, filename))
    }

    /**
     * Returns the text after the last dot, so "a.tar.gz" gives "gz". With no dot, lastIndexOf
     * returns -1 and the whole string comes back.
     */
    fun getExtension(fileStr: String): String {
        return fileStr.substring(fileStr.lastIndexOf(".") + 1, fileStr.length)
    }

    @SuppressLint("Recycle")
    fun getRealPathFromURI(contentURI: Uri): String {
        val cursor = DatabaseManager.getGlobalApplicationContext().contentResolver.query(
            contentURI,
            null,
            null,
            null,
            null
        )
        // A null cursor falls back to the Uri's own path.
        if (cursor == null) {
            return contentURI.path.toString()
        } else {
            // Reads the "_data" column of the first row only; without that row or column, the
            // Uri's own path is returned too.
            val index = cursor.getColumnIndex("_data")
            val result = if (cursor.moveToFirst() && index >= 0) cursor.getString(index) else contentURI.path.toString()
            cursor.close()
            return result
        }
    }

    @Throws(IOException::class)
    fun createImageFile(context: Context): File {
        // The prefix is the time to the minute. createTempFile adds random characters, so two
        // calls in the same minute still get different files.
        @SuppressLint("SimpleDateFormat") val timeStamp = SimpleDateFormat("yyyyMMdd_HHmm").format(
            Date()
        )
        val storageDir = context.filesDir

        return File.createTempFile(timeStamp, ".jpg", storageDir)
    }

    /**
     * Uses integer division at each step. For example, 3,500,000 bytes gives 3417 Kb, which is
     * 1024 or more, so the label is "3 Mb". Anything under 1024 bytes shows as "0 Kb".
     */
    fun getFolderSizeLabel(file: File): String {
        val size = getFolderSize(file) / 1024
        return if (size >= 1024) (size / 1024).toString() + " Mb" else size.toString() + " Kb"
    }


    /**
     * Recurses into directories and adds up the lengths of the files it reaches.
     */
    private fun getFolderSize(file: File): Long {
        var size: Long = 0
        if (file.isDirectory) {
            file.listFiles().forEach { f ->
                size += getFolderSize(f)
            }
        } else {
            size = file.length()
        }
        return size
    }


    private fun saveFileFromUri(
        context: Context,
        uri: Uri,
        destinationPath: String
    ) {

        var inputStream: InputStream? = null
        var bos: BufferedOutputStream? = null

        try {
            inputStream = context.contentResolver.openInputStream(uri)
            bos = BufferedOutputStream(FileOutputStream(destinationPath, false))

            val buf = ByteArray(1024)
            var len = inputStream!!.read(buf)
            while (len != -1) {
                bos.write(buf, 0, len)
                len = inputStream.read(buf)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
                bos?.close()

            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

    }

    /**
     * If the name is taken, a counter goes before the extension: "a.jpg" becomes "a(1).jpg", then
     * "a(2).jpg", and so on. A leading dot is not treated as an extension, so ".cfg" becomes
     * ".cfg(1)". The file is created empty, and null comes back when creation fails.
     */
    fun generateFileName(name: String?, directory: File): File? {

        if (name == null) {
            return null
        }

        var cName: String = name
        var file = File(directory, cName)

        if (file.exists()) {
            // Try adding numbers to the end of the filename till there is no name conflict
            var name = cName
            var extension = ""
            val dotIndex = name.lastIndexOf('.')
            // Requires dotIndex > 0 so that a name starting with a dot keeps its full text as the
            // base.
            if (dotIndex > 0) {
                name = cName.substring(0, dotIndex)
                extension = cName.substring(dotIndex)
            }
            var index = 0
            while (file.exists()) {
                index++
                cName = "$name($index)$extension"
                file = File(directory, cName)
            }
        }
        try {
            // createNewFile returns false if the file appeared after the exists check; that case
            // also gives null.
            if (!file.createNewFile()) {
                return null
            }
        } catch (e: IOException) {
            return null
        }
        logDir(directory)
        return file
    }

    private fun logDir(dir: File) {

        dir.listFiles().forEach { file ->

        }
    }

    /**
     * Keeps what follows the last '/', so "dir/a.jpg" gives "a.jpg". A name with no slash comes
     * back whole.
     */
    fun getName(filename: String?): String? {
        if (filename == null) {
            return null
        }
        val index = filename.lastIndexOf('/')
        return filename.substring(index + 1)
    }

    fun hideSoftKeyboard(activity: Activity) {
        val view = activity.currentFocus
        if (view != null) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Walks the view tree depth first. Every view that is not an EditText, including containers,
     * hides the keyboard when touched.
     */
    fun setPreventionFocus(activity: Activity, view: View) {

        // Set up touch listener for non-text box views to hide keyboard.
        if (view !is EditText) {
            view.setOnTouchListener(OnTouchListener { v, event ->
                hideSoftKeyboard(activity)
                // Returning false leaves the touch unconsumed, so the view still gets its normal
                // click and scroll handling.
                false
            })
        }

        // If a layout container, iterate over children and seed recursion.
        if (view is ViewGroup) {
            var i = 0
            val count = view.childCount
            while (i < count) {
                val innerView = view.getChildAt(i)
                setPreventionFocus(activity, innerView)
                i++
            }

        }
    }


    fun getVoca_date() : String{
        // "kk" is the 1–24 hour field, so midnight prints as 24, not 00.
        val df = SimpleDateFormat("yyyy/MM/dd:kk:mm:ss", Locale.KOREA)
        val date = Date()
        return df.format(date)
    }

    /**
     * Shows a long toast made of today's date in Korean year/month/day form followed by a string
     * resource. The date and text are concatenated, so the pattern's trailing space separates
     * them. toastPushAgree builds the same way with the other resource.
     */
    fun toastPushDisAgree(){
        val mDate = Date()
        val df = SimpleDateFormat("yyyy년 MM월 dd일 ")
        var voca_date = df.format(mDate)

        Toast.makeText(DatabaseManager.getGlobalApplicationContext(), voca_date + DatabaseManager.getGlobalApplicationContext().resources.getString(R.string.str_adver_disagree),Toast.LENGTH_LONG).show()
    }

    fun toastPushAgree(){
        val mDate = Date()
        val df = SimpleDateFormat("yyyy년 MM월 dd일 ")
        var voca_date = df.format(mDate)

        Toast.makeText(DatabaseManager.getGlobalApplicationContext(), voca_date + DatabaseManager.getGlobalApplicationContext().resources.getString(R.string.str_adver_agree),Toast.LENGTH_LONG).show()
    }

    /**
     * An unmatched store name leaves market at 0, which is "google". Types other than the three
     * MAKE_TYPE values return null. The notice template uses only appCode.
     */
    fun makeRecommendUrl(appCode: String, appVersion: String, store: String, type: Int): String? {


        // 스트링을 비교해서 맞는 코드를 변환해 준다.
        var market = 0
        if (store.equals(FireVocaConfig.STORE_ID_ANDROID_MARKET, ignoreCase = true)) {

            market = FireVocaConfig.MARKET_TYPE_GOOGLE
        } else if (store.equals(FireVocaConfig.STORE_ID_SKT_T_STORE, ignoreCase = true)) {

            market = FireVocaConfig.MARKET_TYPE_TSTORE
        } else if (store.equals(FireVocaConfig.STORE_ID_KT_OLLEH_MARKET, ignoreCase = true)) {

            market = FireVocaConfig.MARKET_TYPE_OLLEH
        } else if (store.equals(FireVocaConfig.STORE_ID_LG_UPLUS_OZ_STORE, ignoreCase = true)) {

            market = FireVocaConfig.MARKET_TYPE_UPLUS
        } else if (store.equals(FireVocaConfig.STORE_ID_NAVER_STORE, ignoreCase = true)) {

            market = FireVocaConfig.MARKET_TYPE_NAVER
        }

        // 유형에 따라 url 을 변환해 준다.
        when (type) {
            FireVocaConfig.MAKE_TYPE_RECOMMEND -> return String.format(
                FireVocaConfig.HACKERS_RECOMMEND,
                appCode,
                appVersion,
                FireVocaConfig.MARKET_CODE[market]
            )

            FireVocaConfig.MAKE_TYPE_APPS -> return String.format(
                FireVocaConfig.HACKERS_APPS,
                appCode,
                FireVocaConfig.MARKET_CODE[market]
            )

            FireVocaConfig.MAKE_TYPE_NOTICE -> return String.format(
                FireVocaConfig.HACKERS_NOTICE,
                appCode
            )
        }
        // 에러시 널값 반환
        return null
    }

    fun getPath(str_folder: String, str_file: String): String {
        return Environment.getExternalStorageDirectory().absolutePath + "/" + str_folder + "/" + str_file
    }

    // 파일제거 함수
    fun deleteDir(path: String) {
        // Deletes children before the folder itself, recursing into subfolders, because
        // File.delete does not remove a non-empty directory. Each delete result is ignored, and a
        // path that is not a directory is deleted directly.
        val file = File(path)
        val childFileList: Array<File>? = file.listFiles()
        if (childFileList != null) {
            for (childFile in childFileList) {
                if (childFile.isDirectory) {
                    deleteDir(childFile.absolutePath) //하위 디렉토리 루프
                } else {
                    childFile.delete() //하위 파일삭제
                }
            }
        }
        file.delete()

    }

    /**
     * Sends the task to the background and finishes the activity before killing the process, so
     * the process ends immediately after.
     */
    fun closeApp(act: Activity) {
        act.moveTaskToBack(true)
        act.finish()
        android.os.Process.killProcess(android.os.Process.myPid())
    }
}
