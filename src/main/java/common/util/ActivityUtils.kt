package common.util

import android.app.Activity

object ActivityUtils {

    /**
     * True while the activity is neither finishing nor destroyed.
     */
    @JvmStatic
    fun isAlive(activity: Activity): Boolean = !activity.isFinishing && !activity.isDestroyed
}
