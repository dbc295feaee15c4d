/*
 * Forwards a tap on a locked row's premium button to the adapter's onPremiumClicked callback for
 * that location.
 */
package app.adapter

import android.view.View
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.ProxyLocation

class PremiumClickListener(
    val adapter: LocationListAdapter,
    val location: ProxyLocation
) : View.OnClickListener {

    override fun onClick(v: View?) {
        adapter.onPremiumClicked(location)
    }

}
