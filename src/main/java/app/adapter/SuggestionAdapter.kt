/*
 * Shows history suggestions in a RecyclerView, one row per item with its title and icon. Callers
 * fill the public suggestions list directly, and nothing here calls a notify method, so the caller
 * must tell RecyclerView about each change. A tap on a row goes through SuggestionClickListener to
 * onItemClicked.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem

class SuggestionAdapter(context: Context, var onItemClicked: (HistoryItem) -> Unit) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class SuggestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleText: TextView = itemView.findViewById(R.id.suggestion_text)
        val iconImage: AppCompatImageView = itemView.findViewById(R.id.suggestion_image)
    }

    val inflater = LayoutInflater.from(context)
    /**
     * Starts empty. getItemCount and onBindViewHolder both read it, so its contents must match
     * what RecyclerView was last told.
     */
    val suggestions = ArrayList<HistoryItem>()

    override fun getItemCount(): Int = suggestions.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            SuggestionViewHolder(
                    inflater.inflate(R.layout.layout_suggestion_list_item, parent, false)
            )

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as SuggestionViewHolder
        val suggestion = suggestions[position]
        viewHolder.titleText.text = suggestion.title
        // A new listener on every bind replaces the one a recycled row held, so the tap reports
        // this row's suggestion.
        viewHolder.itemView.setOnClickListener(SuggestionClickListener(this, suggestion))
        viewHolder.iconImage.setImageResource(suggestion.imageId)
    }
}
