// Stand-in for the maker's common library (not available): the dialog that explains the
// permissions the app will ask for, group headers first and the permissions under them by name.
package com.jalnozo.app.common.ui.permission

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.DialogFragment

class PermissionDialog : DialogFragment() {

    interface PermissionListener {
        /** The user confirmed and the dialog closed. */
        fun onDismiss()

        /** The user asked for the settings, which the dialog has opened. */
        fun onSetting()
    }

    private var permissions: List<PermissionModel.Permission> = emptyList()
    private var listener: PermissionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
        // Recreated by the system, the dialog has lost its rows and listener.
        if (listener == null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val pad = (16 * resources.displayMetrics.density).toInt()
        val rows = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        rows.addView(TextView(context).apply {
            text = "앱 접근 권한 안내"
            textSize = 18f
            setTypeface(null, Typeface.BOLD)
        })
        for (row in permissions) {
            rows.addView(TextView(context).apply {
                if (row.permission.isEmpty()) {
                    text = row.title
                    setTypeface(null, Typeface.BOLD)
                    setPadding(0, pad, 0, 0)
                } else {
                    text = listOf(row.name.ifEmpty { readableName(row.permission) }, row.description)
                        .filter { it.isNotEmpty() }.joinToString("\n")
                    setPadding(pad, pad / 4, 0, 0)
                }
                if (row.icon != 0) setCompoundDrawablesWithIntrinsicBounds(row.icon, 0, 0, 0)
            })
        }
        val setting = Button(context).apply {
            text = "설정"
            setOnClickListener {
                startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName)))
                listener?.onSetting()
            }
        }
        val confirm = Button(context).apply {
            text = "확인"
            setOnClickListener {
                dismissAllowingStateLoss()
                listener?.onDismiss()
            }
        }
        val buttons = LinearLayout(context).apply {
            addView(setting, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(confirm, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            addView(ScrollView(context).apply { addView(rows) },
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(buttons)
        }
    }

    private fun readableName(permission: String): String =
        NAMES[permission] ?: permission.substringAfterLast('.')

    companion object {
        private val NAMES = mapOf(
            "android.permission.READ_PHONE_STATE" to "전화",
            "android.permission.READ_EXTERNAL_STORAGE" to "저장공간",
            "android.permission.WRITE_EXTERNAL_STORAGE" to "저장공간",
            "android.permission.CAMERA" to "카메라"
        )

        fun newInstance(permissions: ArrayList<PermissionModel.Permission>, listener: PermissionListener): PermissionDialog =
            PermissionDialog().apply {
                this.permissions = permissions
                this.listener = listener
            }
    }
}
