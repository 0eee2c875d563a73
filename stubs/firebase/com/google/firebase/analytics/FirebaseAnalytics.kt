// Stand-in for the Firebase Analytics SDK (com.google.firebase:firebase-analytics), which is not
// served here. It keeps the members the app calls and writes each event to Logcat instead of
// sending it anywhere.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {

    fun logEvent(name: String, params: Bundle?) {
        val fields = params?.keySet()?.joinToString { "$it=${params.get(it)}" }.orEmpty()
        Log.d("FirebaseAnalytics", "$name {$fields}")
    }

    companion object {
        private val instance = FirebaseAnalytics()

        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
