package app.download.dialogs

import android.content.Context
import androidx.preference.PreferenceFragmentCompat

/**
 * A settings screen with a title; onAttached is told of each nested screen to show.
 */
abstract class TitledFragment : PreferenceFragmentCompat() {

    var onAttached: ((TitledFragment) -> Unit)? = null

    abstract fun getTitle(context: Context): String
}
