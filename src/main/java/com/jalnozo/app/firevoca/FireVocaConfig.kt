/*
 * Holds the app's fixed settings: its own codes, store and download links, web page links, URL
 * templates, game type numbers and market tables. Nothing here changes at run time.
 * CommonUtil.makeRecommendUrl reads the store IDs, market types, market codes, make types and
 * templates together to build a URL.
 */
package com.jalnozo.app.firevoca

object FireVocaConfig {

    /**
     * Put into NOTICE_URL at compile time through string templating.
     */
    const val APP_CODE = "fire_voca"
    /**
     * Put into POLICY_URL as the service_id query value.
     */
    const val LEGACY_CODE = "3230"

    const val FIREBANNER_URL = "https://banner.vocapub.example/app_banner/app_voca.php"

    const val ONE_DOWNLOAD_URL = "onestore://common/product/0000749613?[view_type=3]"
    const val GOOGLE_DOWNLOAD_URL = "market://details?id=com.jalnozo.app.firevoca"
    const val DOWNLOAD_URL = "http://cdn.vocapub.example/app/GosiVoca_5th/"

    const val ONE_REVIEW_URL = "https://m.onestore.co.kr/mobilepoc/apps/appsDetail.omp?prodId=0000749613"
    const val GOOGLE_REVIEW_URL = "https://play.google.com/store/apps/details?id=com.jalnozo.app.firevoca"

    const val YOUTUBE_URL = "https://www.youtube.com/channel/UC0000000000000000000000/"
    const val FACEBOOK_URL = "https://www.facebook.com/vocapubexam/"
    const val TWITTER_URL = "https://twitter.com/vocapubexam"

    const val NOTICE_URL = "https://m.vocapub.example/app/notice.php?code=$APP_CODE"
    const val BOOK_GUIDE_URL = "https://mexam.vocapub.example/?c=book_list"
    const val POLICY_URL = "https://member.vocapub.example/his_policy?service_id=$LEGACY_CODE"


    const val DAILY_STUDY = "https://mexam.vocapub.example/?c=dailyeng&app=y"
    const val FREELECTURE_URL = "https://mlecture.vocapub.example/?c=study_list&cate=1&free_yn=y&app=y"

    /**
     * Each %s is filled in order by String.format in CommonUtil.makeRecommendUrl: app code,
     * version, then a MARKET_CODE entry.
     */
    const val HACKERS_RECOMMEND = "https://www.vocapub.example/app/url/icon_url_ad_new.php?json=1&code=%s&version=%s&market=%s&app=1"
    /**
     * Takes two arguments, the app code and a MARKET_CODE entry.
     */
    const val HACKERS_APPS = "https://m.vocapub.example/?m=mobile&front=etc&mode=app_introduce&os=android&code=%s&market=%s"
    /**
     * Takes only the app code.
     */
    const val HACKERS_NOTICE = "https://m.vocapub.example/app/notice.php?code=%s&app=1"

    // 게임타입
    const val GAME_TYEP_1 = 20
    const val GAME_TYEP_2 = 21
    const val GAME_TYEP_3 = 22
    const val GAME_TYEP_4 = 23
    const val GAME_TYEP_5 = 24

    //마켓 정보
    val MARKET_CODE = arrayOf("google", "t_store", "olleh_market", "oz_store", "n_store")
    /**
     * The STORE_ID_* strings are what a caller's store name is compared against, ignoring case.
     */
    const val STORE_ID_ANDROID_MARKET = "google"
    const val STORE_ID_SKT_T_STORE = "t_store"
    const val STORE_ID_KT_OLLEH_MARKET = "kt_olleh_market"
    const val STORE_ID_LG_UPLUS_OZ_STORE = "uplus_oz_store"
    const val STORE_ID_APPLE_APP_STORE = "apple_app_store" // IOS
    const val STORE_ID_NAVER_STORE = "naver_app_store"

    //마켓 분류
    const val MARKET_TYPE_GOOGLE = 0
    const val MARKET_TYPE_TSTORE = 1
    const val MARKET_TYPE_OLLEH = 2
    const val MARKET_TYPE_UPLUS = 3
    const val MARKET_TYPE_NAVER = 4

    //형식 분류
    const val MAKE_TYPE_RECOMMEND = 1
    const val MAKE_TYPE_APPS = 2
    const val MAKE_TYPE_NOTICE = 3


}
