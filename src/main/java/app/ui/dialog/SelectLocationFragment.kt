/*
 * Shows the proxy locations in a dialog and marks the one at the stored "ProxyIndex" as selected.
 * After injection in onCreate, onCreateView registers a receiver for "OnProxyUpdated". Then
 * onViewCreated builds the adapter with a pick callback and a rewarded-ad callback and starts a
 * refresh of unlock times once per second. A reward delivered through AdState.onLocationPicked
 * records an unlock time for the location's host and schedules its lock. onDestroyView removes the
 * hook, the receiver and the refresh.
 */
package app.ui.dialog

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.edit
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.LocationListAdapter
import app.ads.AdState
import app.preference.PreferenceStore
import app.util.ProxyUtils
import com.brivino.vpnbrowser.browsafewebsiteunblocker.BrowserApp
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.ProxyLocation
import com.brivino.vpnbrowser.browsafewebsiteunblocker.services.LockLocationService
import javax.inject.Inject

class SelectLocationFragment : ProxyDialogBase() {

    /**
     * Injected in onCreate. LocationPickedCallback also reads its location list to find the index
     * of the picked location.
     */
    @Inject
    internal lateinit var proxyUtils: ProxyUtils

    private lateinit var locationsAdapter: LocationListAdapter
    private lateinit var locationsRecyclerView: RecyclerView

    /**
     * Reloads unlock times and redraws every 1000 ms by reposting itself on the view. The chain
     * stops once the view is null, and onDestroyView removes any pending post.
     */
    private val refreshRunnable = object : Runnable {
        override fun run() {
            locationsAdapter.loadUnlockTimes()
            locationsAdapter.notifyDataSetChanged()
            view?.postDelayed(this, 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BrowserApp.appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This is registered before onViewCreated builds the adapter, so the receiver checks that
        // the adapter exists before using it.
        activity?.registerReceiver(proxyUpdateReceiver, IntentFilter("OnProxyUpdated"))
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        // Swaps in a no-op, so a reward that arrives after this view is gone no longer calls
        // applyLocation.
        AdState.onLocationPicked = {}
        activity?.unregisterReceiver(proxyUpdateReceiver)
        view?.removeCallbacks(refreshRunnable)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        dialogTitle.text = getString(R.string.pick_location)
        applyNightMode()
        locationsRecyclerView.layoutManager = LinearLayoutManager(context)
        // Defaults to 0. An index past the end of the list dismisses the dialog and leaves the
        // adapter unset.
        val index = PreferenceStore.preferences!!.getInt("ProxyIndex", 0)
        if (index < proxyUtils.proxyLocations.size) {
            val selectedLocation = proxyUtils.proxyLocations[index]
            locationsAdapter = LocationListAdapter(
                    context!!, proxyUtils.proxyLocations, selectedLocation, nightMode,
                    LocationPickedCallback(this, index),
                    ShowRewardedAdCallback(this)
            )
            locationsRecyclerView.adapter = locationsAdapter
            this.view?.postDelayed(refreshRunnable, 1000)
        } else {
            dismiss()
        }
        AdState.onLocationPicked = { applyLocation(it) }
    }

    override fun inflateContent(layout: FrameLayout) {
        layout.addView(layoutInflater.inflate(R.layout.fragment_select_location, layout, false))
    }

    override fun bindViews(view: View) {
        super.bindViews(view)
        locationsRecyclerView = view.findViewById(R.id.locations_recycler_view)
    }

    private fun applyLocation(location: ProxyLocation) {
        // The host is also the preference key, so each host keeps one unlock time in epoch
        // milliseconds, overwritten on each reward.
        val key = location.host!!
        val unlockedAt = System.currentTimeMillis()
        PreferenceStore.preferences!!.edit(commit = false) {
            putLong(key, unlockedAt)
        }
        locationsAdapter.loadUnlockTimes()
        locationsAdapter.notifyDataSetChanged()
        LockLocationService.scheduleLock(activity!!, location)
    }

    override fun applyNightMode() {
        super.applyNightMode()
        if (nightMode) dialogTitle.setTextColor(Color.WHITE)
    }

    private val proxyUpdateReceiver = ProxyUpdateReceiver()

    inner class ProxyUpdateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (::locationsAdapter.isInitialized) {
                val selectedProxy = proxyUtils.getCurrentLocation(this@SelectLocationFragment.context)
                if (selectedProxy != null) {
                    locationsAdapter.selectedProxy = selectedProxy
                    locationsAdapter.loadUnlockTimes()
                    locationsAdapter.notifyDataSetChanged()
                }
            }
        }
    }

}
