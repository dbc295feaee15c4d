package app.ads.provider

import android.content.Context

/** Where a rewarded ad is loaded. */
class AdContext(val context: Context)
