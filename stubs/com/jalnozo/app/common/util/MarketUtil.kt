// Stand-in for the maker's common library (not available): the store the app was installed from,
// by the same rule as the app's util/MarketUtil.kt.
package com.jalnozo.app.common.util

import android.content.Context

object MarketUtil {
    fun getMarket(context: Context): String =
        when (context.packageManager.getInstallerPackageName(context.packageName)) {
            "android.lgt.appstore", "com.kt.olleh.storefront", "com.skt.skaf.A000Z00040" -> "t_store"
            else -> "google"
        }
}
