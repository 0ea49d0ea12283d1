package com.jalnozo.app.firevoca.util

import com.jalnozo.app.firevoca.db.DatabaseManager

/**
 * An unknown installer, including none at all (null), falls to the Google Play branch. Only the
 * three names listed select the other store.
 */
object MarketUtil {
    val marketReviewUrl: String
        get() {
            when (DatabaseManager.getGlobalApplicationContext().getPackageManager().getInstallerPackageName(DatabaseManager.getGlobalApplicationContext()
                            .packageName)) {
                "android.lgt.appstore", "com.kt.olleh.storefront", "com.skt.skaf.A000Z00040" -> return "https://m.onestore.co.kr/mobilepoc/apps/appsDetail.omp?prodId=0000749613"
                else -> return "https://play.google.com/store/apps/details?id=com.jalnozo.app.firevoca"
            }
        }

    val marketDownUrl: String
        get() {
            when (DatabaseManager.getGlobalApplicationContext().getPackageManager().getInstallerPackageName(DatabaseManager.getGlobalApplicationContext()
                            .packageName)) {
                "android.lgt.appstore", "com.kt.olleh.storefront", "com.skt.skaf.A000Z00040" -> return "onestore://common/product/0000749613?[view_type=3]"
                else -> return "market://details?id=com.jalnozo.app.firevoca"
            }
        }

    /**
     * Must list the same three installers as the two URL getters so the market name stays in step
     * with the links.
     */
    val market: String
        get() {
            when (DatabaseManager.getGlobalApplicationContext().getPackageManager().getInstallerPackageName(DatabaseManager.getGlobalApplicationContext().packageName)) {
                "android.lgt.appstore", "com.kt.olleh.storefront", "com.skt.skaf.A000Z00040" -> return "t_store"
                else -> return "google"
            }
        }
}
