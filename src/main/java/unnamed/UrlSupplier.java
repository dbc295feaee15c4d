/*
 * Returns text for the search field from the current tab of the HomeFragment held in owner, or an
 * empty string when there is no tab. kind 0 returns the tab's URL, or an empty string for a blank
 * URL. kind 1 shows the home screen and returns an empty string for a blank URL; otherwise it
 * enters search mode and returns a URL-based value. Other kinds throw a NullPointerException.
 */
package unnamed;

import app.downloads.HomeFragment;
import app.ui.tabs.icon.BrowserTab;
import app.util.UrlHelper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Groups several lambdas; {@code kind} selects the one to run.
 */
public final class UrlSupplier extends Lambda<String> implements Function0<String> {

    public final int kind;
    public final Object owner;

    public UrlSupplier(int kind, Object owner) {
        super(0);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final String invoke() {
        String str = "";
        if (kind != 0) {
            if (kind != 1) {
                throw null;
            }
            HomeFragment fragment = (HomeFragment) owner;
            BrowserTab tab = fragment.tabsManager().getCurrentTab();
            if (tab == null) {
                return str;
            }
            if (UrlHelper.INSTANCE.isBlankUrl(tab.getUrl())) {
                fragment.showHome(true, true, true, false);
            } else {
                fragment.enterSearchMode();
                // A tab whose progress is below 100, for example 40, returns its full URL; at 100
                // the result of getHostKey on that URL is returned instead.
                str = tab.getProgress() < 100 ? tab.getUrl() : UrlHelper.INSTANCE.getHostKey(tab.getUrl());
            }
            return str;
        } else {
            HomeFragment fragment = (HomeFragment) owner;
            BrowserTab tab = fragment.tabsManager().getCurrentTab();
            if (tab == null) {
                return str;
            } else {
                if (!UrlHelper.INSTANCE.isBlankUrl(tab.getUrl())) {
                    str = tab.getUrl();
                }
                return str;
            }
        }
    }
}
