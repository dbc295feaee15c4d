/*
 * Describes one proxy endpoint that may be premium and gated by a ten-minute unlock window. The
 * unlock moment is read from PreferenceStore.preferences under the host string as key, so that
 * store must be set before isLocked or getRemainingTime runs, or the !! throws. Parcelable support
 * lets the object be marshalled to bytes and carried in an Intent.
 */
package com.brivino.vpnbrowser.browsafewebsiteunblocker.model

import app.preference.PreferenceStore
import android.os.Parcel
import android.os.Parcelable
import java.util.Objects

data class ProxyLocation(
        var imageResource: Int,
        var countryResource: Int,
        var host: String,
        var port: String,
        val isPremium: Boolean = true
) : Parcelable{
    /**
     * Equality ignores imageResource, so two entries that differ only in image compare equal, and
     * hash alike.
     */
    override fun equals(other: Any?): Boolean {
        return host == (other as? ProxyLocation)?.host &&
                port  == (other as? ProxyLocation)?.port &&
                countryResource == (other as? ProxyLocation)?.countryResource &&
                isPremium == (other as? ProxyLocation)?.isPremium
    }

    /**
     * Hashes the same four fields that equals compares, so equal entries always hash alike.
     */
    override fun hashCode(): Int = Objects.hash(host, port, countryResource, isPremium)

    fun isLocked(): Boolean {
        // A premium entry is unlocked only while its stored timestamp is positive and under 600000
        // ms old. For example, stored 1000 and now 500000 gives 499000, so it is unlocked. A
        // non-premium entry is never locked.
        if (this.isPremium) {
            val time = PreferenceStore.preferences!!.getLong(host, 0)
            if (time > 0 && System.currentTimeMillis() - time < 600000)
                return false
            return true
        }
        return false
    }

    fun getRemainingTime(): Long {
        val time = PreferenceStore.preferences!!.getLong(host, 0)
        if (time > 0) {
            //time to wait 10 mins(600 000 milliseconds)
            return System.currentTimeMillis() + 600000 - (System.currentTimeMillis() - time)
        }
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ProxyLocation?> {
            // isPremium is not written to the parcel, so the default applies
            private fun proxyFromParcel(parcel: Parcel) = ProxyLocation(
                parcel.readInt(), parcel.readInt(), parcel.readString()!!, parcel.readString()!!
            )
            override fun createFromParcel(parcel: Parcel): ProxyLocation? {
                return proxyFromParcel(parcel)
            }
            override fun newArray(size: Int): Array<ProxyLocation?> {
                return arrayOfNulls(0)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }
    /**
     * Writes the fields in the exact order proxyFromParcel reads them back, so reordering either
     * side mixes up the fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(imageResource)
        parcel.writeInt(countryResource)
        parcel.writeString(host)
        parcel.writeString(port)
    }
}
