// Stand-in for the maker's common library (not available): a WebView whose page links go to
// startAction instead of loading in place.
package com.jalnozo.app.common.ui.web

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class StartWebview @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {

    /** Gets each link the page opens; while null, links load in place. */
    var startAction: ((Uri) -> Unit)? = null

    init {
        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean = start(request.url)

            @Deprecated("Called below API 24")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = start(Uri.parse(url))
        }
    }

    private fun start(uri: Uri): Boolean {
        val action = startAction ?: return false
        action(uri)
        return true
    }
}
