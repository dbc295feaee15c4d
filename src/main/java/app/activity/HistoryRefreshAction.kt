package app.activity

class HistoryRefreshAction(private val capture: ItemDialogCapture) : (Boolean) -> Unit {

    /**
     * The flag is ignored; history reloads first, then the theme is reapplied.
     */
    override fun invoke(value: Boolean) {
        getPagerAdapter(capture.activity).presenter.refreshHistory()
        getPagerAdapter(capture.activity).applyTheme(capture.activity.isDarkThemeEnabled)
    }
}
