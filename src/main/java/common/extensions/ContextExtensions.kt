package common.extensions

import android.content.Context
import android.os.Build
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * Ads are shown in this build; the ad stand-ins report no fill.
 */
fun Context.isAdsEnabled(): Boolean = true

fun Context.toast(@StringRes message: Int) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

fun Context.hasGingerbread(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
