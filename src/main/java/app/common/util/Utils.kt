/*
 * Small helpers: a network check, an SDK level check that ignores its context argument, and a
 * snackbar builder that leaves showing it to the caller.
 */
package app.common.util

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.view.View
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar

object Utils {

    /**
     * True when the active network is connected.
     */
    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the info is null, which compares as false.
        return manager.activeNetworkInfo?.isConnected == true
    }

    @JvmStatic
    fun isLollipopOrNewer(context: Context): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    @JvmStatic
    fun snackbar(view: View, @StringRes message: Int, duration: Int): Snackbar =
        Snackbar.make(view, message, duration)
}
