package com.brivino.vpnbrowser.browsafewebsiteunblocker.browser

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Parcel
import app.ui.tabs.icon.BrowserTab
import java.io.File

/**
 * The open tabs and which one is current. Until [isInitialized], actions wait in [pendingActions].
 */
class TabsManager(val app: Application) {

    val tabs = ArrayList<BrowserTab>()
    var currentTab: BrowserTab? = null
    val tabCount: Int get() = tabs.size
    var isInitialized = false
    var initCallback: (() -> Unit)? = null
    val pendingActions = ArrayList<() -> Unit>()

    fun getTab(position: Int): BrowserTab? = tabs.getOrNull(position)

    /**
     * Marks the tabs ready and runs what waited for them.
     */
    fun finishInitialization() {
        isInitialized = true
        pendingActions.forEach { it() }
        pendingActions.clear()
        initCallback?.invoke()
    }

    fun resume() {
        currentTab?.onResume()
    }

    /**
     * Shows the current tab in the activity again and resumes it.
     */
    fun navigateTo(activity: Activity) {
        val tab = currentTab ?: return
        tab.webView?.let { (activity as? BrowserHost)?.setTabView(it) }
        tab.onResume()
    }

    fun clearTabs() {
        tabs.forEach(BrowserTab::destroy)
        tabs.clear()
        currentTab = null
    }

    /**
     * Writes the tabs' addresses to SAVED_TABS.parcel, which [restoreState] reads at the next start.
     */
    fun saveState() {
        val bundle = Bundle()
        bundle.putStringArrayList(URLS, ArrayList(tabs.map(BrowserTab::url)))
        bundle.putInt(CURRENT, tabs.indexOf(currentTab))
        val parcel = Parcel.obtain()
        try {
            parcel.writeBundle(bundle)
            File(app.filesDir, FILE_NAME).writeBytes(parcel.marshall())
        } finally {
            parcel.recycle()
        }
    }

    /**
     * Reads the saved addresses and the index of the tab that was current, and deletes the file.
     */
    fun restoreState(): Pair<List<String>, Int> {
        val file = File(app.filesDir, FILE_NAME)
        if (!file.exists()) return Pair(emptyList(), -1)
        val parcel = Parcel.obtain()
        try {
            val bytes = file.readBytes()
            parcel.unmarshall(bytes, 0, bytes.size)
            parcel.setDataPosition(0)
            val bundle = parcel.readBundle(javaClass.classLoader) ?: return Pair(emptyList(), -1)
            return Pair(bundle.getStringArrayList(URLS) ?: emptyList<String>(), bundle.getInt(CURRENT, -1))
        } catch (e: RuntimeException) {
            e.printStackTrace()
            return Pair(emptyList(), -1)
        } finally {
            parcel.recycle()
            file.delete()
        }
    }

    companion object {
        const val FILE_NAME = "SAVED_TABS.parcel"
        private const val URLS = "URLS"
        private const val CURRENT = "CURRENT"
    }
}
