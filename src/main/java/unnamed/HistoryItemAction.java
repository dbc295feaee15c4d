package unnamed;

import app.downloads.BookmarksFragment;
import app.listener.HistoryCallback;
import app.util.AppUtils;
import app.util.ShareUtils;

import androidx.fragment.app.FragmentActivity;

import com.brivino.vpnbrowser.browsafewebsiteunblocker.model.HistoryItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Groups several lambdas; {@code kind} selects the one to run.
 */
public final class HistoryItemAction extends Lambda implements Function0 {

    public final int kind;
    public final Object owner;
    public final Object item;

    public HistoryItemAction(int kind, Object owner, Object item) {
        super(0);
        this.kind = kind;
        this.owner = owner;
        this.item = item;
    }

    /**
     * kind 0 and 1 open the item with mode 1 or 2, kind 2 shares and kind 3 copies the link. kind
     * 4 deletes and kind 5 edits. Any other kind throws a NullPointerException.
     */
    @Override
    public final Object invoke() {
        if (kind != 0) {
            if (kind != 1) {
                if (kind != 2) {
                    if (kind == 3) {
                        FragmentActivity activity = ((BookmarksFragment) owner).getActivity();
                        // A fragment with no activity gives null here and ends in a
                        // NullPointerException.
                        if (activity == null) {
                            Intrinsics.a();
                            throw null;
                        }
                        Intrinsics.a(activity, "activity!!");
                        String url = ((HistoryItem) item).getUrl();
                        Intrinsics.a(url, "item.url");
                        AppUtils.copyLink(activity, url);
                        return Unit.INSTANCE;
                    } else if (kind == 4) {
                        BookmarksFragment.deleteItem((BookmarksFragment) owner, (HistoryItem) item);
                        return Unit.INSTANCE;
                    } else if (kind != 5) {
                        throw null;
                    }
                } else {
                    FragmentActivity activity = ((BookmarksFragment) owner).getActivity();
                    if (activity == null) {
                        Intrinsics.a();
                        throw null;
                    }
                    ShareUtils.sharePage(activity, ((HistoryItem) item).getUrl(), ((HistoryItem) item).getTitle());
                    return Unit.INSTANCE;
                }
                BookmarksFragment.editItem((BookmarksFragment) owner, (HistoryItem) item);
                return Unit.INSTANCE;
            } else {
                HistoryCallback callback = ((BookmarksFragment) owner).callback;
                // Without a callback the open request is silently dropped.
                if (callback != null) {
                    callback.openItem((HistoryItem) item, 2);
                }
                return Unit.INSTANCE;
            }
        } else {
            HistoryCallback callback = ((BookmarksFragment) owner).callback;
            if (callback != null) {
                callback.openItem((HistoryItem) item, 1);
            }
            return Unit.INSTANCE;
        }
    }
}
