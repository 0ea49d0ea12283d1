// Stand-in for the maker's common library (not available): its preference store, one
// SharedPreferences file.
package com.jalnozo.app.common.util

import android.content.Context
import android.content.SharedPreferences

class PreferenceManager(context: Context) {
    private val pref: SharedPreferences = context.getSharedPreferences("common_pref", Context.MODE_PRIVATE)

    fun getPreference(): SharedPreferences = pref

    /** apply() updates the in-memory copy at once, so the next read sees the value. */
    fun setDefaultPref(key: String, value: String?) {
        pref.edit().putString(key, value).apply()
    }
}
