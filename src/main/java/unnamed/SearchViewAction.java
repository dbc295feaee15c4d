/*
 * Switches the scrollable search view of the HomeFragment held in owner. kind 0 expands the inner
 * view and then makes the outer one compact. kind 1 tells the search-expand listener that search
 * collapsed, makes the outer view full and collapses the inner view. Other kinds throw a
 * NullPointerException.
 */
package unnamed;

import app.downloads.HomeFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SearchViewAction extends Lambda<Unit> implements Function0<Unit> {

    public final int kind;
    public final Object owner;

    public SearchViewAction(int kind, Object owner) {
        super(0);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Unit invoke() {
        if (kind != 0) {
            if (kind != 1) {
                throw null;
            }

            ((HomeFragment) owner).getOnSearchExpandListener().onSearchCollapsed();
            ((HomeFragment) owner).getScrollableSearchView().beFull();
            ((HomeFragment) owner).getScrollableSearchView().collapseInnerSearchView(true);
        } else {
            ((HomeFragment) owner).getScrollableSearchView().expandInnerSearchView();
            ((HomeFragment) owner).getScrollableSearchView().beCompact();
        }
        return Unit.INSTANCE;
    }
}
