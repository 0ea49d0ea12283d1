// Stand-in for the maker's common library (not available): the addresses of the maker's server.
// Every stand-in of the library reaches the server through BASE_URL, which runs and tests point at
// the local stand-in server (StandInServer); no address of the maker's is named here.
package com.jalnozo.app.common.data

import java.net.URLEncoder

object AddrConstrants {
    /** The system property that holds the server's base URL, e.g. http://127.0.0.1:8089. */
    const val BASE_URL_PROPERTY = "common.server.url"

    /** Kept in a system property so that every class loader of the process (Robolectric's too) reads the same value. */
    var BASE_URL: String
        get() = System.getProperty(BASE_URL_PROPERTY, "http://127.0.0.1:8089")
        set(value) {
            System.setProperty(BASE_URL_PROPERTY, value)
        }

    /** Set to an app code; read back as the URL of that app's notice-list page. */
    var NOTICE_LIST: String = ""
        get() = url("notice/list", "app_code" to field)

    /** The "other apps" page for an app code and a store code. */
    fun getRecommendPage(appCode: String, market: String): String =
        url("apps", "app_code" to appCode, "market" to market)

    internal fun url(path: String, vararg query: Pair<String, String>): String =
        BASE_URL.trimEnd('/') + "/" + path +
                query.joinToString("&", if (query.isEmpty()) "" else "?") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }
}
