package com.brivino.vpnbrowser.browsafewebsiteunblocker.utils

import android.content.Context
import android.webkit.CookieManager
import android.webkit.WebStorage
import android.webkit.WebViewDatabase
import app.history.store.HistoryManager
import io.reactivex.Scheduler

/**
 * Clears the private data the settings name on exit.
 */
object DataCleaner {

    /** Returns once the rows are gone, since a panic wipe ends the process straight after. */
    fun clearHistory(context: Context, scheduler: Scheduler) {
        HistoryManager.getInstance().clearHistory()
            .subscribeOn(scheduler)
            .blockingAwait()
        WebViewDatabase.getInstance(context).clearFormData()
    }

    fun clearCookies(@Suppress("UNUSED_PARAMETER") context: Context) {
        CookieManager.getInstance().removeAllCookies(null)
    }

    fun clearWebStorage() {
        WebStorage.getInstance().deleteAllData()
    }
}
