package unnamed;

import app.downloads.HomeFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * One-argument callback taking a Boolean. kind 0 reports that history is shown, then passes the
 * flag to onHistoryLoaded. kind 1 makes the search view full and expands the inner view only when
 * the flag is true.
 */
public final class SearchBarToggleCallback extends Lambda implements Function1 {

    public final int kind;
    public final Object owner;

    public SearchBarToggleCallback(int kind, Object owner) {
        super(1);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object value) {
        if (kind != 0) {
            if (kind != 1) {
                throw null;
            }
            // A non-Boolean argument throws ClassCastException, and a null argument throws
            // NullPointerException.
            boolean show = ((Boolean) value).booleanValue();
            HomeFragment.getScrollableSearchView((HomeFragment)owner).beFull();
            if (show) {
                HomeFragment.getScrollableSearchView((HomeFragment)owner).expandInnerSearchView();
            }
            return Unit.INSTANCE;
        } else {
            boolean show = ((Boolean) value).booleanValue();
            HomeFragment.getMainActivityListener((HomeFragment)owner).onHistoryShown();
            HomeFragment.onHistoryLoaded((HomeFragment)owner, show);
            return Unit.INSTANCE;
        }
    }
}
