/*
 * Shows proxy locations in a RecyclerView. Each row has a flag and a name, then either a free
 * label, a countdown for an unlocked premium location, or a lock with a premium button. On
 * construction the list is sorted with free locations first, and each host's stored unlock
 * timestamp is read from PreferenceStore into a parallel list. onBindViewHolder reads both lists
 * by position. It sends free and unlocked rows through bindTimer and lays out locked rows itself.
 * selectedProxy decides the ripple, which progress bar shows and the row background.
 */
package app.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.gauravbhola.ripplepulsebackground.RipplePulseLayout
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.ProxyLocation
import app.preference.PreferenceStore
import java.util.Collections
import java.util.concurrent.TimeUnit

/**
 * proxyLocations is sorted in place and must stay index-aligned with lastUnlockTimes, so after
 * replacing or changing it call loadUnlockTimes before rows are bound again.
 */
class LocationListAdapter(
    var context: Context,
    var proxyLocations: ArrayList<ProxyLocation>,
    var selectedProxy: ProxyLocation,
    val useWhiteText: Boolean,
    var onLocationClicked: (ProxyLocation) -> Unit,
    var onPremiumClicked: (ProxyLocation) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Looks up each child view once per inflated row, so binding a recycled row needs no further
     * findViewById calls.
     */
    class LocationViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val locationImage: AppCompatImageView = rootView.findViewById(R.id.location_image)
        val locationName: TextView = rootView.findViewById(R.id.location_name)
        val premiumButton: LinearLayout = rootView.findViewById(R.id.premium_button)
        val remainingTimeLayout: LinearLayout = rootView.findViewById(R.id.remaining_time_layout)
        val remainingText: TextView = rootView.findViewById(R.id.remaining_text_view)
        val activeTimeProgress: ProgressBar = rootView.findViewById(R.id.active_time_progress)
        val inactiveTimeProgress: ProgressBar = rootView.findViewById(R.id.inactive_time_progress)
        val freeText: TextView = rootView.findViewById(R.id.free_tv)
        val lockImage: AppCompatImageView = rootView.findViewById(R.id.lock_image)
        val ripplePulse: RipplePulseLayout = rootView.findViewById(R.id.layout_ripplepulse)

        init {
            // a premium location stays unlocked for ten minutes
            val maxRechargeTime = TimeUnit.MINUTES.toMillis(10)
            // Both bars count in milliseconds, so max is 600,000, which fits in an Int, and
            // progress is later set to the elapsed part of that span.
            activeTimeProgress.max = maxRechargeTime.toInt()
            inactiveTimeProgress.max = maxRechargeTime.toInt()
        }
    }

    /**
     * Parallel to proxyLocations: index i holds the stored unlock time of proxyLocations[i], or 0
     * when the host has none.
     */
    var lastUnlockTimes: ArrayList<Long> = ArrayList()
    val layoutInflater = LayoutInflater.from(context)
    /**
     * Loaded once and reused for every selected free row; the !! throws during construction if the
     * resource resolves to null.
     */
    val tabBackground: Drawable =
        AppCompatResources.getDrawable(context, R.drawable.tab_item_background)!!

    init {
        // The property initializers above run first, so the list is sorted and the times are
        // loaded before any row is bound.
        loadUnlockTimes()
    }

    /**
     * Sorts first so the unlock times are read in the final row order. This reorders the caller's
     * list in place. A host with no stored value gets 0. Throws if PreferenceStore.preferences is
     * null.
     */
    fun loadUnlockTimes() {
        lastUnlockTimes = ArrayList()
        // Collections.sort is stable, so free and premium locations each keep their original
        // relative order.
        Collections.sort(proxyLocations, LocationComparator())

        proxyLocations.forEach {
            lastUnlockTimes.add(
                PreferenceStore.preferences!!.getLong(
                    it.host,
                    0
                )
            )
        }
    }

    override fun getItemCount(): Int = proxyLocations.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        LocationViewHolder(
            layoutInflater.inflate(
                R.layout.layout_location_list_item,
                parent, false
            )
        )

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates LocationViewHolder.
        val viewHolder = holder as LocationViewHolder
        val location = proxyLocations[position]
        viewHolder.locationImage.setImageResource(location.imageResource)
        viewHolder.locationName.setText(location.countryResource)

        if (useWhiteText)
            viewHolder.locationName.setTextColor(Color.WHITE)

        // The ripple is stopped explicitly on the other rows because a recycled holder may still
        // be animating from the row it showed before.
        if (location == selectedProxy) {
            viewHolder.ripplePulse.startRippleAnimation()
        } else {
            viewHolder.ripplePulse.stopRippleAnimation()
        }

        // Read by the same position as the location, which relies on lastUnlockTimes matching the
        // current sort order.
        val lastUnlockTime = lastUnlockTimes[position]

        if (!location.isPremium) {
            // The -1 is never read, because bindTimer only uses remainingTime for premium
            // locations.
            bindTimer(viewHolder, location, -1)
            return
        }

        if (!location.isLocked()) {
            // Remaining time is ten minutes minus the time since unlock. For example, an unlock
            // 200,000 ms ago gives 600,000 − 200,000 = 400,000 ms.
            bindTimer(
                viewHolder, location, TimeUnit.MINUTES.toMillis(10) -
                        (System.currentTimeMillis() - lastUnlockTime)
            )
            return
        }

        // Every view's visibility is set here because a recycled row may still show a timer or a
        // free label.
        viewHolder.remainingTimeLayout.visibility = View.INVISIBLE
        viewHolder.premiumButton.visibility = View.VISIBLE
        viewHolder.freeText.visibility = View.INVISIBLE
        viewHolder.lockImage.visibility = View.VISIBLE
        viewHolder.activeTimeProgress.visibility = View.INVISIBLE
        viewHolder.inactiveTimeProgress.visibility = View.INVISIBLE

        val premiumClick = PremiumClickListener(this, location)
        viewHolder.premiumButton.setOnClickListener(premiumClick)
        // Replaces any listener a recycled row kept from bindTimer, so a tap on a locked row's
        // body does nothing and only the premium button responds.
        viewHolder.itemView.setOnClickListener(NoOpClickListener)
    }

    /**
     * Lays out free rows and unlocked premium rows, and lets them select a location when tapped;
     * locked rows never reach this method.
     */
    @SuppressLint("SetTextI18n")
    fun bindTimer(
        viewHolder: LocationViewHolder,
        location: ProxyLocation,
        remainingTime: Long
    ) {
        viewHolder.premiumButton.visibility = View.INVISIBLE
        viewHolder.lockImage.visibility = View.INVISIBLE
        if (!location.isPremium) {
            viewHolder.remainingTimeLayout.visibility = View.INVISIBLE
            viewHolder.activeTimeProgress.visibility = View.INVISIBLE
            viewHolder.inactiveTimeProgress.visibility = View.INVISIBLE
            viewHolder.freeText.visibility = View.VISIBLE
        } else {
            viewHolder.freeText.visibility = View.INVISIBLE
            viewHolder.remainingTimeLayout.visibility = View.VISIBLE
            viewHolder.remainingText.text = when {
                // Anything under one second, including a negative value once the unlock has
                // expired, shows as "0s".
                remainingTime < 1000 -> "0s"
                remainingTime < 60_000 -> "${remainingTime / 1000}s"
                else -> {
                    // For 400,000 ms, 400 seconds gives min = 6 and sec = 40, which shows as "6m
                    // 40s".
                    val min = (remainingTime / 1000) / 60
                    val sec = (remainingTime / 1000) % 60
                    "${min}m ${sec}s"
                }
            }

            if (location == selectedProxy) {
                viewHolder.activeTimeProgress.visibility = View.VISIBLE
                viewHolder.inactiveTimeProgress.visibility = View.INVISIBLE
                // Progress is elapsed time, e.g. 600,000 − 400,000 = 200,000. The active bar is
                // used for the selected location and the inactive bar for all others.
                viewHolder.activeTimeProgress
                    .progress = viewHolder.activeTimeProgress.max - remainingTime.toInt()
            } else {
                viewHolder.inactiveTimeProgress.visibility = View.VISIBLE
                viewHolder.activeTimeProgress.visibility = View.INVISIBLE
                viewHolder.inactiveTimeProgress.progress =
                    viewHolder.inactiveTimeProgress.max - remainingTime.toInt()
            }
        }

        // Only the selected free row gets the tab background. Every other row is reset to
        // transparent, clearing whatever a recycled row had.
        if (location == selectedProxy && !location.isPremium) {
            viewHolder.itemView.background = tabBackground
        } else {
            viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT)
        }

        // A fresh lambda per bind makes the tap report this row's location, not the one a recycled
        // view showed before.
        viewHolder.itemView.setOnClickListener { onLocationClicked(location) }
    }

    // free locations are sorted before premium ones
    class LocationComparator : Comparator<ProxyLocation> {
        /**
         * Two locations of the same kind compare as 0, so the stable sort keeps their existing
         * order.
         */
        override fun compare(location1: ProxyLocation, location2: ProxyLocation): Int {
            return when {
                location1.isPremium && !location2.isPremium -> 1
                !location1.isPremium && location2.isPremium -> -1
                else -> 0
            }
        }
    }
}
