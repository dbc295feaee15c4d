/*
 * Groups history items into sections for the inherited sectioned list adapter. Each item is keyed
 * "Today", "Yesterday" or a formatted date, based on its last visit time compared with the current
 * clock. Row and header holders only look up their views. The click and long-click callbacks are
 * kept as fields so the listener classes can call them.
 */
package app.history.list

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.SectionedListAdapter
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

class HistoryAdapter(context: Context,
                     list: List<HistoryItem>,
                     val grouped: Boolean,
                     val onItemClicked: (HistoryItem) -> Unit,
                     val onItemLongClick: (HistoryItem) -> Unit,
                     loadCompletedListener: (((Boolean) -> Unit) -> Unit))
    : SectionedListAdapter<String, HistoryItem>(context, list, loadCompletedListener) {

    class HeaderViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val headerText: TextView = itemView.findViewById(R.id.history_header_tv)
    }

    class HistoryItemViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val favicon: ImageView = itemView.findViewById(R.id.faviconTab)
        val title: TextView = itemView.findViewById(R.id.tab_title_tv)
        val linkView: TextView = itemView.findViewById(R.id.tab_link_tv)
        val time: TextView = itemView.findViewById(R.id.time_tv)
    }

    /**
     * Each call adds to the existing sections and never clears them, so calling it twice with the
     * same list puts every item in twice.
     */
    override fun setItems(items: List<HistoryItem>) {
        for (historyItem in items) {
            val millis = historyItem.timeOfLastVisit
            // group by today, yesterday or the full date
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = millis
            val key: String

            // today
            var day = Calendar.getInstance()
            val todayDayOfMonth = day.get(Calendar.DAY_OF_MONTH)
            val visitDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
            // Day, month and year must all match, so a visit exactly one year ago with the same
            // day and month still falls through to the full date.
            if (todayDayOfMonth == visitDayOfMonth
                    && day.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
                    && Calendar.getInstance().get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                key = "Today"
            } else {
                //yesterday
                day = Calendar.getInstance()
                // Calendar.add rolls the month and year back when needed, so on the first of
                // January this compares against the thirty-first of December of the previous year.
                day.add(Calendar.DAY_OF_MONTH, -1)
                if (day.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)
                        && day.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
                        && day.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                    key = "Yesterday"
                } else {
                    //full date
                    val sdf = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
                    key = sdf.format(calendar.time)
                }
            }

            // The first item for a key creates its list; later items are appended, so items inside
            // a section keep their input order.
            if (sections.containsKey(key)) {
                sections[key]?.add(historyItem)
            } else {
                val list = ArrayList<HistoryItem>()
                list.add(historyItem)
                sections[key] = list
            }
        }
    }
}
