/*
 * Ignores its Boolean, refreshes the presenter's history, then reapplies the pager theme.
 */
package app.activity

class HistoryRefreshAction(private val capture: ItemDialogCapture) : (Boolean) -> Unit {

    override fun invoke(value: Boolean) {
        capture.activity.pagerAdapter.presenter.refreshHistory()
        capture.activity.pagerAdapter.applyTheme(capture.activity.isDarkThemeEnabled())
    }
}
