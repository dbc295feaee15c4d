/*
 * Runs one of six actions on the HistoryItem held in item for the BookmarksFragment held in owner.
 * kind 0 and 1 pass the item to the fragment's callback with open modes 1 and 2, 2 shares its URL
 * and title, 3 copies its URL to the clipboard, 4 deletes it, and 5 opens it for editing. Any
 * other kind throws a NullPointerException.
 */
package unnamed;

import app.downloads.BookmarksFragment;
import app.callbacks.HistoryCallback;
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
public final class HistoryItemAction extends Lambda<Unit> implements Function0<Unit> {

    public final int kind;
    public final Object owner;
    public final Object item;

    public HistoryItemAction(int kind, Object owner, Object item) {
        super(0);
        this.kind = kind;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final Unit invoke() {
        if (kind != 0) {
            if (kind != 1) {
                if (kind != 2) {
                    if (kind == 3) {
                        // Copying needs the fragment's Activity; when the fragment is detached,
                        // getActivity returns null and checkNotNull throws, so the action fails
                        // rather than doing nothing.
                        FragmentActivity activity = ((BookmarksFragment) owner).getActivity();
                        if (activity == null) {
                            Intrinsics.checkNotNull(activity);
                            throw null;
                        }
                        Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
                        String url = ((HistoryItem) item).getUrl();
                        // A null URL throws here, before anything reaches the clipboard.
                        Intrinsics.checkNotNullExpressionValue(url, "item.url");
                        AppUtils.copyToClipboard(activity, url);
                        return Unit.INSTANCE;
                    } else if (kind == 4) {
                        ((BookmarksFragment) owner).deleteItem((HistoryItem) item);
                        return Unit.INSTANCE;
                    } else if (kind != 5) {
                        throw null;
                    }
                } else {
                    // Sharing needs an Activity too, and a detached fragment throws in the same
                    // way as the copy branch.
                    FragmentActivity activity = ((BookmarksFragment) owner).getActivity();
                    if (activity == null) {
                        Intrinsics.checkNotNull(activity);
                        throw null;
                    }
                    ShareUtils.sharePage(activity, ((HistoryItem) item).getUrl(), ((HistoryItem) item).getTitle());
                    return Unit.INSTANCE;
                }
                ((BookmarksFragment) owner).editItem((HistoryItem) item);
                return Unit.INSTANCE;
            } else {
                // When the fragment has no callback, opening the item does nothing and raises no
                // error.
                HistoryCallback callback = ((BookmarksFragment) owner).callback;
                if (callback != null) {
                    callback.openHistoryItem((HistoryItem) item, 2);
                }
                return Unit.INSTANCE;
            }
        } else {
            HistoryCallback callback = ((BookmarksFragment) owner).callback;
            if (callback != null) {
                callback.openHistoryItem((HistoryItem) item, 1);
            }
            return Unit.INSTANCE;
        }
    }
}
