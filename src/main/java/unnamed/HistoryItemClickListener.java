package unnamed;

import app.adapter.BookmarkListAdapter;

import android.view.View;

import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem;

/**
 * Row listener for a BookmarkListAdapter item. kind 0 passes the item to onDeleteClickListener and kind
 * 1 to onItemClickListener. Any other kind throws a NullPointerException.
 */
public final class HistoryItemClickListener implements View.OnClickListener {

    public final int kind;
    public final Object owner;
    public final Object item;

    public HistoryItemClickListener(int kind, Object owner, Object item) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View it) {
        if (kind != 0) {
            if (kind == 1) {
                ((BookmarkListAdapter) owner).getOnItemClickListener().invoke((HistoryItem) item);
            } else {
                throw null;
            }
        } else {
            ((BookmarkListAdapter) owner).getOnDeleteClickListener().invoke((HistoryItem) item);
        }
    }
}
