/*
 * Finishes a page load: false means no more data, so the trailing loading row is dropped, and
 * loadingRequested is always cleared afterwards.
 */
package app.adapter

class LoadCompletedCallback(private val adapter: SectionedListAdapter<*, *>) : (Boolean) -> Unit {

    override fun invoke(value: Boolean) {
        if(!value) {
            if(adapter.hasMore) {
                adapter.hasMore = false
                adapter.recalculateItemCount()
                adapter.notifyItemRemoved(adapter.totalItemCount)
            }

        }

        adapter.loadingRequested = false
    }

}
