package unnamed;

import app.downloads.HomeFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SearchViewAction extends Lambda implements Function0 {

    public final int kind;
    public final Object owner;

    public SearchViewAction(int kind, Object owner) {
        super(0);
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * kind 0 expands the inner search view and then makes it compact. kind 1 reports the collapse,
     * makes the view full and collapses the inner view. Any other kind throws a
     * NullPointerException.
     */
    @Override
    public final Object invoke() {
        if (kind != 0) {
            if (kind != 1) {
                throw null;
            }

            HomeFragment.getMainActivityListener((HomeFragment) owner).onSearchCollapsed();
            HomeFragment.getScrollableSearchView((HomeFragment) owner).beFull();
            HomeFragment.getScrollableSearchView((HomeFragment) owner).collapseInnerSearchView(true);
        } else {
            HomeFragment.getScrollableSearchView((HomeFragment) owner).expandInnerSearchView();
            HomeFragment.getScrollableSearchView((HomeFragment) owner).beCompact();
        }
        return Unit.INSTANCE;
    }
}
