package app.activity

class SearchQueryHandler(private val owner: DownloadMenuAction) : (String) -> Unit {

    override fun invoke(text: String) {
        // Empty text is ignored. When any link in the chain is null, the search is not recorded,
        // but find-in-page still runs.
        if (text.isNotEmpty()) {
            getPagerAdapter(owner.activity).presenter.controller?.host?.currentTab()?.recordSearch(text)
            getFindInPageControl(owner.activity).setSearchQuery(text)
            getFindInPageControl(owner.activity).submit()
        }
    }
}
