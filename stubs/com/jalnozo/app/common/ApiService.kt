// Stand-in for the maker's common library (not available): the Retrofit service for push
// registration and push consent on the maker's server, here the stand-in server at
// AddrConstrants.BASE_URL.
package com.jalnozo.app.common

import com.jalnozo.app.common.data.AddrConstrants
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiService {
    @FormUrlEncoded
    @POST("push/regist")
    fun pushRegistResponseBody(
        @Field("app_code") appCode: String,
        @Field("uuid") uuid: String,
        @Field("model") model: String,
        @Field("os") os: String,
        @Field("token") token: String,
        @Field("push") push: Boolean,
        @Field("adv") adv: Boolean,
        @Field("night_adv") nightAdv: Boolean
    ): Call<ResponseBody>

    @FormUrlEncoded
    @POST("push/agree")
    fun pushAgreeResponseBody(
        @Field("app_code") appCode: String,
        @Field("uuid") uuid: String,
        @Field("push") push: Boolean,
        @Field("adv") adv: Boolean,
        @Field("night_adv") nightAdv: Boolean
    ): Call<ResponseBody>

    companion object {
        /** The app always passes false; there is one stand-in server, so the flag picks nothing. */
        fun create(debug: Boolean): ApiService =
            Retrofit.Builder()
                .baseUrl(AddrConstrants.BASE_URL.trimEnd('/') + "/")
                .build()
                .create(ApiService::class.java)
    }
}
