package app.activity

class SearchQueryHandler(private val owner: DownloadMenuAction) : (String) -> Unit {

    override fun invoke(text: String) {
        // Empty text is ignored. When any link in the chain is null, the search is not recorded,
        // but find-in-page still runs.
        if (text.isNotEmpty()) {
            owner.activity.tabsManager().currentTab?.recordSearch(text)
            owner.activity.findInPageControl.setSearchQuery(text)
            owner.activity.findInPageControl.show()
        }
    }
}
