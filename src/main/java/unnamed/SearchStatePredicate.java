/*
 * Answers one of three yes-or-no questions about the HomeFragment held in owner: kind 0 asks
 * whether its embedded history fragment has loaded, 1 whether the current tab shows a blank URL,
 * and 2 whether the current tab is still loading. Other kinds throw a NullPointerException.
 */
package unnamed;

import app.downloads.HomeFragment;
import app.ui.tabs.icon.BrowserTab;
import app.util.UrlHelper;

import com.brivino.vpnbrowser.browsafewebsiteunblocker.fragment.history.EmbeddedHistoryFragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Groups several lambdas; {@code kind} selects the one to run.
 */
public final class SearchStatePredicate extends Lambda<Boolean> implements Function0<Boolean> {

    public final int kind;
    public final Object owner;

    public SearchStatePredicate(int kind, Object owner) {
        super(0);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Boolean invoke() {
        int kind = this.kind;
        if(kind != 0) {
            if(kind != 1) {
                if(kind != 2) {
                    throw null;
                } else {
                    BrowserTab value = ((HomeFragment)owner).tabsManager().getCurrentTab();
                    // Loading means progress below 100, so progress 99 gives true and 100 gives
                    // false; with no current tab the answer is false.
                    return value != null ?
                            value.getProgress() < 100
                            : false;
                }
            } else {
                BrowserTab value = ((HomeFragment)owner).tabsManager().getCurrentTab();
                // A missing tab counts as blank, so the result is true when there is no current
                // tab.
                return value != null ?
                        UrlHelper.INSTANCE.isBlankUrl(value.getUrl())
                        : true;
            }
        } else {
            EmbeddedHistoryFragment value = ((HomeFragment)owner).getHistoryFragment();
            // A missing history fragment counts as not loaded.
            return value != null ?
                    value.getLoaded()
                    : false;
        }
    }
}
