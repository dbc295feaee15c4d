/*
 * Runs one of three find-in-page commands on the current tab of the MainActivity held in host:
 * kind 0 moves to the next match, 1 moves to the previous match, and 2 clears the matches and
 * hides the find-in-page control. Each branch looks up the current tab again on every call and
 * does nothing when there is none.
 */
package unnamed;

import app.ui.tabs.icon.BrowserTab;

import com.brivino.vpnbrowser.browsafewebsiteunblocker.activity.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Groups several lambdas; {@code kind} selects the one to run.
 */
public final class FindInPageAction extends Lambda<Unit> implements Function0<Unit> {

    /**
     * Set once at construction; any value other than 0, 1 or 2 makes invoke throw a
     * NullPointerException.
     */
    public final int kind;
    /**
     * Cast to MainActivity only inside invoke, so a host of another type fails with a
     * ClassCastException when invoke runs, not when the object is built.
     */
    public final Object host;

    public FindInPageAction(int kind, Object host) {
        super(0);
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final Unit invoke() {
        if (kind != 0) {
            if (kind != 1) {
                if (kind != 2) {
                    throw null;
                } else {
                    BrowserTab value = ((MainActivity)this.host).tabsManager().getCurrentTab();
                    if (value != null) {
                        value.clearFindMatches();
                        ((MainActivity)this.host).findInPageControl.hide();
                        return Unit.INSTANCE;
                    }
                    return Unit.INSTANCE;
                }
            } else {
                BrowserTab value = ((MainActivity)this.host).tabsManager().getCurrentTab();
                if (value != null) {
                    value.findPrevious();
                }
                return Unit.INSTANCE;
            }
        } else {
            BrowserTab value = ((MainActivity)this.host).tabsManager().getCurrentTab();
            if (value != null) {
                value.findNext();
            }
            return Unit.INSTANCE;
        }
    }
}
