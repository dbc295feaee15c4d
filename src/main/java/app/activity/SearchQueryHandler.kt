package app.activity

class SearchQueryHandler(private val owner: DownloadMenuAction) : (String) -> Unit {

    override fun invoke(text: String) {
        // Empty text is ignored. When any link in the chain is null, no match is searched in the
        // page, but the find-in-page bar still shows.
        if (text.isNotEmpty()) {
            owner.activity.tabsManager().currentTab?.findAll(text)
            owner.activity.findInPageControl.setSearchQuery(text)
            owner.activity.findInPageControl.show()
        }
    }
}
