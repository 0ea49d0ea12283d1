// Stand-in for the maker's common library (not available): the start-up popup. It asks the server
// (AddrConstrants.BASE_URL, path /popup) for the popup of an app and version, which answers
// {"type":"none"|"notice"|"maintenance"|"update","message":"..."}.
package com.jalnozo.app.common.ui.popup

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.jalnozo.app.common.data.AddrConstrants
import com.jalnozo.app.common.data.Http
import org.json.JSONException
import org.json.JSONObject

class PopupDialog : DialogFragment() {

    interface PopupListener {
        /** A maintenance or forced-update popup was closed: the app must not go on. */
        fun onFinish()

        /** IOException: the server could not be reached; anything else: its answer was malformed. */
        fun onError(e: Throwable)

        /** Nothing to show, or a notice was closed. */
        fun onComplete()
    }

    private var listener: PopupListener? = null
    private lateinit var title: TextView
    private lateinit var message: TextView
    private lateinit var button: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val pad = (16 * resources.displayMetrics.density).toInt()
        title = TextView(context).apply { textSize = 18f; setTypeface(null, Typeface.BOLD) }
        message = TextView(context).apply { text = "…"; setPadding(0, pad, 0, pad) }
        button = Button(context).apply { visibility = View.GONE }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            addView(title)
            addView(message)
            addView(button)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Recreated by the system, the popup has lost its listener and has nobody to answer.
        if (listener == null) {
            dismissAllowingStateLoss()
            return
        }
        val args = requireArguments()
        val url = AddrConstrants.url("popup", "app_code" to args.getString(APP_CODE, ""), "version" to args.getString(VERSION, ""))
        Http.async({ parse(Http.get(url)) }) { result ->
            if (!isAdded) return@async
            result.fold({ (type, text) -> show(type, text) }, { close(); listener?.onError(it) })
        }
    }

    private fun parse(body: String): Pair<String, String> {
        val json = JSONObject(body)
        val type = json.getString("type")
        if (type !in TITLES && type != "none") throw JSONException("unknown popup type: $type")
        return type to json.optString("message")
    }

    private fun show(type: String, text: String) {
        if (type == "none") {
            close()
            listener?.onComplete()
            return
        }
        title.text = TITLES[type]
        message.text = text
        button.text = if (type == "notice") "닫기" else "확인"
        button.visibility = View.VISIBLE
        button.setOnClickListener {
            close()
            if (type == "notice") listener?.onComplete() else listener?.onFinish()
        }
    }

    private fun close() {
        if (isAdded) dismissAllowingStateLoss()
    }

    companion object {
        private const val APP_CODE = "app_code"
        private const val VERSION = "version"
        private val TITLES = mapOf("notice" to "공지사항", "maintenance" to "점검 안내", "update" to "업데이트 안내")

        fun newInstance(appCode: String, version: String, listener: PopupListener): PopupDialog =
            PopupDialog().apply {
                arguments = Bundle().apply {
                    putString(APP_CODE, appCode)
                    putString(VERSION, version)
                }
                this.listener = listener
            }
    }
}
