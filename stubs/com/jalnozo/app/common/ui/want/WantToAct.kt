// Stand-in for the maker's common library (not available): the feedback form. It posts the text
// with the app code to the server (AddrConstrants.BASE_URL, path /want) and shows the outcome.
package com.jalnozo.app.common.ui.want

import android.app.Activity
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.jalnozo.app.common.data.AddrConstrants
import com.jalnozo.app.common.data.Http

class WantToAct : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appCode = intent.getStringExtra("app_code_key") ?: ""
        val pad = (16 * resources.displayMetrics.density).toInt()
        val text = EditText(this).apply {
            hint = "불편하신 점이나 바라는 점을 적어 주세요."
            gravity = Gravity.TOP
            minLines = 6
        }
        val send = Button(this).apply { this.text = "보내기" }
        send.setOnClickListener {
            val content = text.text.toString().trim()
            if (content.isEmpty()) {
                Toast.makeText(this, "내용을 입력해 주세요.", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            send.isEnabled = false
            Http.async({ Http.post(AddrConstrants.url("want"), mapOf("app_code" to appCode, "content" to content)) }) { result ->
                if (isFinishing || isDestroyed) return@async
                send.isEnabled = true
                if (result.isSuccess) {
                    Toast.makeText(this, "접수되었습니다. 감사합니다.", Toast.LENGTH_SHORT).show()
                    finish()
                } else {
                    Toast.makeText(this, "보내지 못했습니다. 잠시 후 다시 시도해 주세요.", Toast.LENGTH_SHORT).show()
                }
            }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            addView(TextView(context).apply {
                this.text = "바라는 점"
                textSize = 18f
                setTypeface(null, Typeface.BOLD)
            })
            addView(text, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(send)
        })
    }
}
