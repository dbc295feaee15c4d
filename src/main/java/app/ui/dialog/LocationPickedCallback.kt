/*
 * Handles a location picked in the list. If the location differs from the index the dialog opened
 * with, it stores the location's list position under "ProxyIndex" and broadcasts the location as
 * parcel bytes in an "OnProxyUpdated" intent. The dialog is dismissed either way.
 */
package app.ui.dialog

import android.content.Intent
import android.os.Parcel
import androidx.core.content.edit
import app.preference.PreferenceStore
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.ProxyLocation

internal class LocationPickedCallback(private val fragment: SelectLocationFragment,
                                      private val index: Int) : (ProxyLocation) -> Unit {

    override fun invoke(location: ProxyLocation) {
        val newIndex = fragment.proxyUtils.proxyLocations.indexOf(location)
        if (index != newIndex) {
            PreferenceStore.preferences!!.edit(commit = false) {
                putInt("ProxyIndex", newIndex)
            }
            val intent = Intent("OnProxyUpdated")
            val parcel = Parcel.obtain()
            location.writeToParcel(parcel, 0)
            intent.putExtra("NewProxy", parcel.marshall())
            // marshall has already copied the bytes out, so the parcel can go back to the pool.
            parcel.recycle()
            fragment.context?.sendBroadcast(intent)
        }
        fragment.dismiss()
    }

}
