/*
 * Chooses store-specific review, download and store-id values by asking the package manager which
 * installer package installed this app, and each getter repeats the lookup on every access.
 */
package com.jalnozo.app.firevoca.util

import com.jalnozo.app.firevoca.FireVocaConfig
import com.jalnozo.app.firevoca.db.DatabaseManager

object MarketUtil {
    val marketReviewUrl: String
        get() {
            // The three listed installer package names select the ONE_ constants; any other
            // installer, including a null name for an app not installed from a store, falls to the
            // Google constants, and the other two getters use the same list.
            when (DatabaseManager.getGlobalApplicationContext().getPackageManager().getInstallerPackageName(DatabaseManager.getGlobalApplicationContext()
                            .packageName)) {
                "android.lgt.appstore", "com.kt.olleh.storefront", "com.skt.skaf.A000Z00040" -> return FireVocaConfig.ONE_REVIEW_URL
                else -> return FireVocaConfig.GOOGLE_REVIEW_URL
            }
        }

    val marketDownUrl: String
        get() {
            when (DatabaseManager.getGlobalApplicationContext().getPackageManager().getInstallerPackageName(DatabaseManager.getGlobalApplicationContext()
                            .packageName)) {
                "android.lgt.appstore", "com.kt.olleh.storefront", "com.skt.skaf.A000Z00040" -> return FireVocaConfig.ONE_DOWNLOAD_URL
                else -> return FireVocaConfig.GOOGLE_DOWNLOAD_URL
            }
        }

    val market: String
        get() {
            when (DatabaseManager.getGlobalApplicationContext().getPackageManager().getInstallerPackageName(DatabaseManager.getGlobalApplicationContext().packageName)) {
                "android.lgt.appstore", "com.kt.olleh.storefront", "com.skt.skaf.A000Z00040" -> return FireVocaConfig.STORE_ID_SKT_T_STORE
                else -> return FireVocaConfig.STORE_ID_ANDROID_MARKET
            }
        }
}
