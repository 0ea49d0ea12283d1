// Stand-in for the maker's common library (not available): the plain HTTP calls its screens make
// to the (stand-in) server, off the main thread, with results handed back on the main thread.
package com.jalnozo.app.common.data

import android.os.Handler
import android.os.Looper
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

internal object Http {
    /** Runs [request] on a new thread and gives its value, or what it threw, to [done] on the main thread. */
    fun <T> async(request: () -> T, done: (Result<T>) -> Unit) {
        Thread {
            val result = runCatching(request)
            Handler(Looper.getMainLooper()).post { done(result) }
        }.start()
    }

    /** The body of a GET; an unreachable server or a status of 400 and above throws IOException. */
    fun get(url: String): String = read(open(url))

    /** POSTs [form] as application/x-www-form-urlencoded and returns the body. */
    fun post(url: String, form: Map<String, String>): String {
        val conn = open(url)
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
        val body = form.entries.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }
        conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
        return read(conn)
    }

    private fun open(url: String) = (URL(url).openConnection() as HttpURLConnection).apply {
        connectTimeout = 10000
        readTimeout = 10000
    }

    private fun read(conn: HttpURLConnection): String =
        try {
            conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
        } finally {
            conn.disconnect()
        }
}
