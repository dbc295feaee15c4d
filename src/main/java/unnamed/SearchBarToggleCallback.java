/*
 * Takes a Boolean flag and acts on the HomeFragment held in owner. kind 0 tells the main activity
 * listener that history is shown and then passes the flag to historyLoaded. kind 1 makes the
 * scrollable search view full and, only when the flag is true, expands its inner search view.
 * Other kinds throw a NullPointerException.
 */
package unnamed;

import app.downloads.HomeFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SearchBarToggleCallback extends Lambda<Unit> implements Function1<Boolean, Unit> {

    public final int kind;
    public final Object owner;

    public SearchBarToggleCallback(int kind, Object owner) {
        super(1);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Unit invoke(Boolean value) {
        if (kind != 0) {
            if (kind != 1) {
                throw null;
            }
            // A null argument throws NullPointerException.
            boolean show = value.booleanValue();
            ((HomeFragment) owner).getScrollableSearchView().beFull();
            if (show) {
                ((HomeFragment) owner).getScrollableSearchView().expandInnerSearchView();
            }
            return Unit.INSTANCE;
        } else {
            boolean show = value.booleanValue();
            ((HomeFragment) owner).getMainActivityListener().onHistoryShown();
            ((HomeFragment) owner).historyLoaded(show);
            return Unit.INSTANCE;
        }
    }
}
