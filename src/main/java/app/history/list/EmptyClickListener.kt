package app.history.list

import android.view.View

/**
 * Stateless, so one shared instance serves every placeholder tile.
 */
internal object EmptyClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        // placeholder tiles do nothing when clicked
    }
}
