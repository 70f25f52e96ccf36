/*
 * Holds one process-wide SharedPreferences handle, opened in private mode by initSharedPrefs, and
 * wraps string reads and writes so that exceptions are logged rather than thrown. Until
 * initSharedPrefs has run, writes do nothing and reads return an empty string.
 */
package com.gardevia.appslist.util

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

/**
* Small class to work with shared prefs
*/
object SharedUtil {
    private var mSharedPrefs: SharedPreferences? = null
    private var mSharedFileName = "muo_apps SP"

    fun initSharedPrefs(context: Context) {
        try {
            // Only the first successful call opens the file; later calls, even with another
            // Context, keep the existing handle.
            if (mSharedPrefs == null) {
                mSharedPrefs = context.getSharedPreferences(mSharedFileName, Context.MODE_PRIVATE)
            } else {
                Log.e("ololo", "Shared prefs already initialized")
            }
        } catch (e: Exception) {
            Log.e("ololo", "Fail init shared prefs")
        }
    }

    fun setStringPref(key: String, value: String) {
        try {
            mSharedPrefs?.edit()?.putString(key, value)?.apply()
        } catch (e: Exception) {
            Log.e("ololo", "Can't put to shared prefs")
        }
    }

    fun getStringPref(key: String) = mSharedPrefs?.getString(key, "") ?: ""
}
