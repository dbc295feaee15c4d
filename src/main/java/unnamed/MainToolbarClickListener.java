/*
 * Handles clicks on the toolbar buttons of the MainActivity held in host, with kind choosing the
 * button: 0 goes to the home tab and shows the home screen, 1 shows the tabs dialog, 2 goes
 * forward, 3 goes back and 4 opens the more-options dialog. The forward and back branches disable
 * the clicked view when there is no current tab or it cannot move that way. Any other kind throws
 * a NullPointerException.
 */
package unnamed;

import app.activity.DownloadMenuAction;
import app.ui.dialog.MoreOptionsDialog;
import app.ui.tabs.icon.BrowserTab;
import app.downloads.HomeFragment;

import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;
import com.brivino.vpnbrowser.browsafewebsiteunblocker.activity.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class MainToolbarClickListener implements View.OnClickListener {

    public final int kind;
    public final Object host;

    public MainToolbarClickListener(int kind, Object host) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onClick(View it) {
        int kind = this.kind;
        if (kind != 0) {
            if (kind != 1) {
                if (kind != 2) {
                    if (kind != 3) {
                        if (kind != 4) {
                            throw null;
                        }
                        MainActivity activity = (MainActivity) host;
                        // The more-options dialog opens only while the activity is not paused; a
                        // click while isPaused is set is ignored.
                        if (!activity.isPaused) {
                            TabLayout tabLayout = activity.tabLayout;
                            // Reading tabLayout before it has been set throws an
                            // UninitializedPropertyAccessException that names the field.
                            if (tabLayout == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("tabLayout");
                                throw null;
                            }
                            // canShowAll is false only when the first tab is selected and its page
                            // is not blank; for example, position 0 with a loaded page gives
                            // false, and position 2 gives true whatever the page.
                            boolean canShowAll = tabLayout.getSelectedTabPosition() != 0 || activity.isCurrentTabBlank();
                            // The second flag is true for any stored user-agent choice other than
                            // 0.
                            MoreOptionsDialog dialog = MoreOptionsDialog.Companion.newInstance(canShowAll, activity.getUserPreferences().getUserAgentChoice() != 0);
                            // The activity receives the dismiss event, and a DownloadMenuAction
                            // wrapping the activity handles the chosen option; both are set before
                            // show.
                            dialog.setDismissListener(activity);
                            dialog.setMoreOptionsDialogListener(new DownloadMenuAction(activity));
                            FragmentManager manager = activity.getSupportFragmentManager();
                            Intrinsics.checkNotNullExpressionValue(manager, "supportFragmentManager");
                            dialog.show(manager, "MoreOptionsDialog");
                        }
                        return;
                    }
                    // Back is tried only on a current tab that reports canGoBack. In every other
                    // case the view is disabled, and this listener never enables it again.
                    BrowserTab tab = ((MainActivity) host).tabsManager().getCurrentTab();
                    if (tab == null) {
                        Intrinsics.checkNotNullExpressionValue(it, "it");
                        it.setEnabled(false);
                    } else if (tab.canGoBack()) {
                        tab.goBack();
                    } else {
                        Intrinsics.checkNotNullExpressionValue(it, "it");
                        it.setEnabled(false);
                    }
                    return;
                }
                BrowserTab tab = ((MainActivity) host).tabsManager().getCurrentTab();
                if (tab == null) {
                    Intrinsics.checkNotNullExpressionValue(it, "it");
                    it.setEnabled(false);
                } else {
                    // Forward asks the tab's WebView directly rather than the tab, and treats a
                    // null WebView like one that cannot go forward.
                    WebView webView = tab.webView;
                    if (webView != null && webView.canGoForward()) {
                        tab.goForward();
                    } else {
                        Intrinsics.checkNotNullExpressionValue(it, "it");
                        it.setEnabled(false);
                    }
                }
                return;
            }
            ((MainActivity) host).showTabsDialog();
            return;
        }
        ((MainActivity) host).goToHomeTab();
        ((MainActivity) host).bottomNavigationBar.setBackButtonEnabled(!((MainActivity) host).isCurrentTabBlank());
        ((MainActivity) host).getPagerAdapter().getHomeFragment().showHome(true, true, true, false);
    }
}
