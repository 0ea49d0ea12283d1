// Stand-in for the maker's common library (not available): the bottom sheet of the maker's other
// apps. The list comes from the server (AddrConstrants.BASE_URL, path /recommend) as a JSON array
// of {"name","link"}; tapping a row opens its link.
package com.jalnozo.app.common.ui.recommend

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.jalnozo.app.common.data.AddrConstrants
import com.jalnozo.app.common.data.Http
import org.json.JSONArray

class RecommendLayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val pad = (16 * resources.displayMetrics.density).toInt()
    private val peek = (48 * resources.displayMetrics.density).toInt()
    private val rows = LinearLayout(context).apply { orientation = VERTICAL }
    private var behavior: BottomSheetBehavior<*>? = null

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        addView(TextView(context).apply {
            text = "추천 앱"
            gravity = Gravity.CENTER_VERTICAL
            setPadding(pad, 0, pad, 0)
            setTypeface(null, Typeface.BOLD)
            setOnClickListener { toggle() }
        }, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, peek))
        addView(rows)
    }

    /** Fetches the app list off the main thread and shows a row per app. */
    fun load(appCode: String) {
        val url = AddrConstrants.url("recommend", "app_code" to appCode)
        Http.async({ JSONArray(Http.get(url)) }) { result ->
            result.onSuccess { apps ->
                rows.removeAllViews()
                for (i in 0 until apps.length()) {
                    val app = apps.getJSONObject(i)
                    rows.addView(row(app.getString("name"), app.getString("link")))
                }
            }.onFailure { Log.e("RecommendLayer", "recommended apps not loaded", it) }
        }
    }

    /** A collapsed sheet showing its title bar; tapping the bar opens or closes it. */
    fun setupBottomBehavior(behavior: BottomSheetBehavior<*>) {
        behavior.peekHeight = peek
        behavior.isHideable = false
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        this.behavior = behavior
    }

    private fun toggle() {
        val b = behavior ?: return
        b.state = if (b.state == BottomSheetBehavior.STATE_EXPANDED) BottomSheetBehavior.STATE_COLLAPSED
        else BottomSheetBehavior.STATE_EXPANDED
    }

    private fun row(name: String, link: String) = TextView(context).apply {
        text = name
        setPadding(pad, pad / 2, pad, pad / 2)
        setOnClickListener { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link))) }
    }
}
