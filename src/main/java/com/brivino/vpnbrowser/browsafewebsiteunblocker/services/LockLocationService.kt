/*
 * Relocks a premium proxy once its unlock window ends. scheduleLock marshals the ProxyLocation
 * into bytes under the "ProxyToLock" extra and sets an RTC_WAKEUP alarm at getRemainingTime, the
 * absolute end of the window. When the alarm fires, onStartCommand rebuilds the ProxyLocation,
 * passes it to proxyUtils.changeVpnHosts and deletes its host timestamp, so isLocked reports true
 * again. It then stops itself.
 */
package com.brivino.vpnbrowser.browsafewebsiteunblocker.services

import app.preference.PreferenceStore
import app.util.ProxyUtils
import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.Parcel
import android.preference.PreferenceManager
import com.brivino.vpnbrowser.browsafewebsiteunblocker.BrowserApp
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.ProxyLocation

class LockLocationService : Service() {
    lateinit var proxyUtils: ProxyUtils
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        proxyUtils = BrowserApp.appComponent.proxyUtilsProvider.get()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            // The alarm can start this service in a fresh process, so the store is assigned before
            // the !! below reads it.
            PreferenceStore.preferences = PreferenceManager.getDefaultSharedPreferences(this)
            val serializedObject = intent.getByteArrayExtra("ProxyToLock")!!
            val parcel = Parcel.obtain()
            parcel.unmarshall(serializedObject, 0, serializedObject.size)
            // unmarshall leaves the read position at the end, so it must be rewound to 0 before
            // createFromParcel reads.
            parcel.setDataPosition(0)
            val proxyLocation = ProxyLocation.CREATOR.createFromParcel(parcel)
            proxyLocation?.let {
                proxyUtils.changeVpnHosts(this, it)
                PreferenceStore.preferences!!.edit().remove(it.host).apply()
            }
        }
        stopSelf()
        return super.onStartCommand(intent, flags, startId)
    }

    companion object {
        fun scheduleLock(context: Context, proxyLocation: ProxyLocation) {
            val intent = Intent(context, LockLocationService::class.java)
            val parcel = Parcel.obtain()
            proxyLocation.writeToParcel(parcel, 0)
            val hostAsByteArray = parcel.marshall()
            parcel.recycle()
            intent.putExtra("ProxyToLock", hostAsByteArray)
            // A fixed request code of 234 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
            // replaces its extras. Setting an alarm for that same PendingIntent replaces the
            // earlier alarm, so only the latest scheduled proxy is relocked.
            val pendingIntent = PendingIntent.getService(context, 234, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alarmManager.set(AlarmManager.RTC_WAKEUP, proxyLocation.getRemainingTime(), pendingIntent)
        }
    }
}
