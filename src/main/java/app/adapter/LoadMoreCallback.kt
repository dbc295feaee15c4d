package app.adapter

class LoadMoreCallback(private val adapter: HistoryAdapterBase<*, *>) : (Boolean) -> Unit {


    override fun invoke(hasMoreItems: Boolean) {
        // With no more items, the progress row is removed once. loadingMore is always reset.
        if (!hasMoreItems && adapter.showProgressItem) {
            val position = adapter.itemList.size + (if (adapter.hasEnoughItemsForAds()) adapter.adsUpTo(adapter.itemList.size) else 0)
            adapter.showProgressItem = false
            adapter.notifyItemRemoved(position)
        }

        adapter.loadingMore = false
    }
}
