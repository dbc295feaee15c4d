/*
 * Loads a Google Mobile Ads unified native ad and shows it inside this RelativeLayout. loadAd
 * builds an AdLoader whose callback runs once for each ad that loads. That callback destroys the
 * ad held before, replaces all children with a view from createAdView, and stores the new ad.
 * createAdView fills and registers only the assets the ad supplies, shows stars only for install
 * ads, and hooks the media view so its images keep their aspect ratio.
 */
package com.brivino.vpnbrowser.browsafewebsiteunblocker.view.ads

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRatingBar

import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R

import app.ads.AdRequestFactory

class NoTabsAdvancedAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {
    /**
     * Holds the ad now on screen so the next loaded ad can destroy it. It is null until the first
     * ad arrives.
     */
    var currentUnifiedNativeAd: UnifiedNativeAd? = null

    companion object {
        /**
         * Create Ad View
         */
        @JvmStatic
        fun createAdView(parent: NoTabsAdvancedAdView, unifiedNativeAd: UnifiedNativeAd, backgroundColor: Int): UnifiedNativeAdView {
            // Inflate the layout without attaching it to the parent ViewGroup.
            val adView = LayoutInflater.from(parent.context).inflate(R.layout.layout_no_tabs_advanced_ad, parent, false) as UnifiedNativeAdView

            // loadAd passes the same color it sets on this layout.
            adView.setBackgroundColor(backgroundColor)

            // Locate the view that will hold the headline, set its text, and call the UnifiedNativeAdView's setHeadlineView method to
            // register the view.
            val headlineTextView: TextView = adView.findViewById(R.id.ad_headline)
            adView.headlineView = headlineTextView
            headlineTextView.text = unifiedNativeAd.headline

            unifiedNativeAd.body?.let {
                val bodyTextView: TextView = adView.findViewById(R.id.ad_sub_headline)
                adView.bodyView = bodyTextView
                bodyTextView.text = it
            }

            unifiedNativeAd.icon?.let {
                val iconView = adView.findViewById<ImageView>(R.id.ad_app_icon)
                adView.iconView = iconView
                iconView.setImageDrawable(it.drawable)
            }

            unifiedNativeAd.callToAction?.let {
                val callToActionButton: Button = adView.findViewById(R.id.ad_button)
                adView.callToActionView = callToActionButton
                callToActionButton.text = it
            }

            val ratingBar: RatingBar = adView.findViewById<AppCompatRatingBar>(R.id.ad_rating_bar)

            // The comparison ignores case, so "Install" and "INSTALL" both match. A null call to
            // action compares as null and takes the hiding branch.
            if (unifiedNativeAd.callToAction?.lowercase() == "install") {
                // Only set the rating if the call to action equals Install
                unifiedNativeAd.starRating?.let {
                    // If the install ad has no star rating, the bar keeps whatever visibility the
                    // layout gave it.
                    adView.starRatingView = ratingBar
                    ratingBar.visibility = View.VISIBLE
                    ratingBar.rating = it.toFloat()
                }
            } else {
                ratingBar.visibility = View.GONE
            }

            // The media view is registered before setNativeAd so it is among the asset views the
            // SDK fills.
            parent.setBannerImage(adView)

            // Call the UnifiedNativeAdView's setNativeAd method to register the
            // NativeAdObject.
            adView.setNativeAd(unifiedNativeAd)

            return adView
        }
    }

    private fun setBannerImage(adView: UnifiedNativeAdView) {
        val mediaView = adView.findViewById<MediaView>(R.id.media_view)
        adView.mediaView = mediaView
        // Images the SDK adds to the media view later get adjustViewBounds through this listener.
        mediaView.setOnHierarchyChangeListener(ChildImageBoundsListener())
    }

    /**
     * Each loaded ad destroys the one held in currentUnifiedNativeAd, then shows its own view in
     * place of the old one.
     */
    fun loadAd(adUnitId: String, backgroundColor: Int) {
        setBackgroundColor(backgroundColor)

        val builder = AdLoader.Builder(context, adUnitId)
        // The old ad is destroyed before its view is removed and the new view is added.
        builder.forUnifiedNativeAd {
            currentUnifiedNativeAd?.destroy()
            removeAllViews()
            addView(createAdView(this, it, backgroundColor))
            currentUnifiedNativeAd = it
        }

        // The AdChoices icon goes to the top-left corner when the is_right_to_left resource is
        // true, and to the top-right otherwise.
        val adLoader = builder.withNativeAdOptions(
                NativeAdOptions.Builder()
                        .setAdChoicesPlacement(if (context.resources.getBoolean(R.bool.is_right_to_left)) NativeAdOptions.ADCHOICES_TOP_LEFT else NativeAdOptions.ADCHOICES_TOP_RIGHT)
                        .build())
                .build()

        // Nothing changes until the callback fires. A failed load leaves the current children in
        // place, because only success is handled.
        adLoader.loadAd(AdRequestFactory.create())
    }

    class ChildImageBoundsListener : ViewGroup.OnHierarchyChangeListener {

        override fun onChildViewRemoved(parent: View, child: View) {}

        override fun onChildViewAdded(parent: View, child: View) {
            (child as? ImageView)?.let {
                // Lets the ImageView size its bounds to the drawable's aspect ratio. Children that
                // are not ImageViews are ignored.
                it.adjustViewBounds = true
            }
        }
    }
}
