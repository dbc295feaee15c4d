package com.brivino.vpnbrowser.browsafewebsiteunblocker.view.ads

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R

/**
 * class for providing a view for a Unified Native Ad for dialog lists
 */
class InListAdvancedAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {
    /**
     * Inflated once, with attachToRoot false. Every bindNativeAd call reuses this same view.
     */
    var adView: UnifiedNativeAdView = LayoutInflater.from(context).inflate(R.layout.layout_in_list_advanced_ad, this, false) as UnifiedNativeAdView

    /**
     * bind the content of our ad object with the layout of R.layout.layout_in_list_advanced_ad
     *
     * @param unifiedNativeAd In list ad object
     */
    fun bindNativeAd(unifiedNativeAd: UnifiedNativeAd) {
        // Locate the view that will hold the headline, set its text, and call the UnifiedNativeAdView's setHeadlineView method to
        // register the view.
        val headlineTextView: TextView = adView.findViewById(R.id.ad_headline)
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        headlineTextView.text = unifiedNativeAd.headline

        // Body, icon and call to action are registered only when present. An absent asset keeps
        // whatever the layout or an earlier bind left in its view.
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

        // Populate the ad view with the ad assets and call the ad view's setNativeAd
        // method to register the native ad view and its assets with the native ads SDK.
        adView.setNativeAd(unifiedNativeAd)
        // After the first bind, adView is already our child. Adding a view that has a parent
        // throws IllegalStateException, so it is detached first. This also leaves exactly one
        // child.
        removeAllViews()
        addView(adView)
    }
}
