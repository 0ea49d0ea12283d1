/*
 * Popup activity whose text and button behavior depend on the intent extras type and msg. onCreate
 * calls init, which reads the extras and sets a default message and button labels for each type,
 * and then initListener. initListener routes both buttons through one listener that closes, exits
 * or opens the store depending on type. The popup ignores outside touches and the back key, so
 * only its buttons end it.
 */
package com.jalnozo.app.firevoca.version

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.jalnozo.app.firevoca.R
import com.jalnozo.app.firevoca.db.DatabaseManager
import com.jalnozo.app.firevoca.util.MarketUtil
import java.text.SimpleDateFormat
import java.util.Date

class PopupActivity : AppCompatActivity() {
    lateinit var pref: SharedPreferences
    lateinit var editor: SharedPreferences.Editor
    lateinit var pInfo: PackageInfo
    lateinit var OnClickListener: View.OnClickListener
    /**
     * Message text from the msg extra, replaced by a per-type default when it is absent or empty.
     */
    var msg: String?=null
    /**
     * Popup kind from the type extra: 1 offers only exit, 2 offers update or exit, 3 offers update
     * or later, and 4 is a notice with a title and the today checkbox.
     */
    var type: Int=0
    lateinit var positive: String
    lateinit var negative:String
    lateinit var versionName:String

    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setFinishOnTouchOutside(false)
        setContentView(R.layout.activity_pop)
        init()
        initListener()
    }


    fun init() {
        type = intent.getIntExtra("type", 0)
        msg = intent.getStringExtra("msg")
        pref = getSharedPreferences("Pref", Activity.MODE_PRIVATE)
        editor = pref.edit()
        pInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA)
        versionName = pInfo.versionName
        findViewById<TextView>(R.id.tv_msg).movementMethod = ScrollingMovementMethod()
        // type must be 1 to 4: any other value leaves positive and negative unassigned, and
        // setting the button texts below then throws UninitializedPropertyAccessException.
        when (type) {
            1 -> {
                if (TextUtils.isEmpty(msg)) {
                    msg = "시스템 점검중입니다.\n점검 시간 동안 서비스\n이용이 제한됩니다."
                }
                positive = "종료"
                negative = "종료"
                // Type 1 hides cancel and restyles OK, so its identical cancel label is never
                // shown.
                findViewById<Button>(R.id.btn_cancel).visibility = View.GONE
                findViewById<Button>(R.id.btn_ok)
                    .setBackgroundResource(R.drawable.shape_btn_2_type_b)
            }

            2 -> {
                if (TextUtils.isEmpty(msg)) {
                    msg = "업데이트 후 이용해주세요"
                }
                positive = "지금 업데이트"
                negative = "종료"
            }

            3 -> {
                if (TextUtils.isEmpty(msg)) {
                    msg = "보다 나은 서비스 이용을 위해\n지금 바로 업데이트 하세요!"
                }
                positive = "지금 업데이트"
                negative = "나중에"
            }

            4 -> {
                if (TextUtils.isEmpty(msg)) {
                    msg = "알림"
                }
                positive = "확인"
                negative = "취소"
                findViewById<CheckBox>(R.id.cb_today).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
            }
        }
        // LinkMovementMethod replaces the scrolling method set earlier; it extends
        // ScrollingMovementMethod, so the text still scrolls and any link spans in it respond to
        // taps.
        findViewById<TextView>(R.id.tv_msg).movementMethod = LinkMovementMethod()
        findViewById<TextView>(R.id.tv_msg).text = msg
        findViewById<Button>(R.id.btn_ok).text = positive
        findViewById<Button>(R.id.btn_cancel).text = negative
    }


    fun initListener() {
        OnClickListener = View.OnClickListener { view ->
            when (view.id) {
                R.id.btn_cancel -> {
                    // When the today checkbox is ticked, either button stores the current day
                    // through setNoticeTime as an eight-digit yyyyMMdd integer, year×10000 +
                    // month×100 + day.
                    if (findViewById<CheckBox>(R.id.cb_today).isChecked) {
                        DatabaseManager.getGlobalApplicationContext().setNoticeTime(Integer.parseInt(SimpleDateFormat("yyyyMMdd").format(Date(System.currentTimeMillis()))))
                    }

                    when (type) {
                        2 -> {
                            // finishAffinity finishes this activity and those below it in the task
                            // with the same affinity, then System.exit ends the process, so cancel
                            // in type 2 quits the app.
                            ActivityCompat.finishAffinity(this)
                            System.exit(0)
                        }
                        3 -> {
                            // Declining the optional update finishes with RESULT_OK, the same code
                            // type 4 returns from both of its buttons.
                            setResult(Activity.RESULT_OK)
                            finish()
                        }

                        4 -> {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }
                }

                R.id.btn_ok -> {
                    if (findViewById<CheckBox>(R.id.cb_today).isChecked) {
                        DatabaseManager.getGlobalApplicationContext().setNoticeTime(Integer.parseInt(SimpleDateFormat("yyyyMMdd")
                            .format(Date(System.currentTimeMillis()))))
                    }
                    when (type) {
                        1 -> {
                            ActivityCompat.finishAffinity(this)
                            System.exit(0)
                        }

                        // Opens the store link chosen by MarketUtil without finishing, so the
                        // popup is still on screen when the user comes back.
                        2, 3 -> {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = Uri.parse(MarketUtil.marketDownUrl)
                            startActivity(intent)
                        }

                        4 -> {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }
                }
            }
        }
        findViewById<Button>(R.id.btn_ok).setOnClickListener(OnClickListener)
        findViewById<Button>(R.id.btn_cancel).setOnClickListener(OnClickListener)
    }

    /**
     * Empty override: the back key does nothing, so only the buttons close the popup.
     */
    override fun onBackPressed() {
    }

    override fun setRequestedOrientation(requestedOrientation: Int) {
    }
}
