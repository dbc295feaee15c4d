package app.sort

import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem

/**
 * Most visited first; equal counts put the latest visit first.
 */
class HistoryItemComparator : Comparator<HistoryItem> {
    override fun compare(a: HistoryItem, b: HistoryItem): Int =
            if (a.numberOfVisits != b.numberOfVisits) b.numberOfVisits.compareTo(a.numberOfVisits)
            else b.timeOfLastVisit.compareTo(a.timeOfLastVisit)
}
