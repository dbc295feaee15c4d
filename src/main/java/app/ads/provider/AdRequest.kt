package app.ads.provider

/** The ad unit and request a rewarded ad is loaded with. */
class AdRequest(val adUnitId: String, val request: com.google.android.gms.ads.AdRequest)
