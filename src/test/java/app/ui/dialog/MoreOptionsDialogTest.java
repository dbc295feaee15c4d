/*
 * Robolectric tests of the menu entries. Each test starts MainActivity, opens MoreOptionsDialog by
 * clicking more_button, finds the dialog by its fragment tag, clicks one entry and idles so the
 * result appears. Results are read from the shadow activity's started intents, the latest dialog,
 * the user preferences, or the inner fragment of a SheetDialogFragment. Entries that need a page
 * are checked as disabled on a blank tab; the other tests load a URL first with openPage.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.downloads.BookmarksFragment;
import app.downloads.DownloadsFragment;
import app.history.ui.HistoryAdFragment;
import app.rating.RatingDialog;
import app.ui.sheet.SheetDialogFragment;

import com.brivino.vpnbrowser.browsafewebsiteunblocker.R;
import com.brivino.vpnbrowser.browsafewebsiteunblocker.activity.MainActivity;
import com.brivino.vpnbrowser.browsafewebsiteunblocker.activity.SettingsActivity;
import com.brivino.vpnbrowser.browsafewebsiteunblocker.view.moreoptions.MoreOptionCheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Each entry of the more-options sheet, opened from the bottom bar's menu button.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreOptionsDialogTest {

    private MainActivity main;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling after setup lets the activity's posted startup work finish before a test opens
        // the menu.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MoreOptionsDialog openMenu() {
        main.findViewById(R.id.more_button).performClick();
        idle();
        MoreOptionsDialog menu = (MoreOptionsDialog) main.getSupportFragmentManager().findFragmentByTag("MoreOptionsDialog");
        assertNotNull(menu);
        return menu;
    }

    /**
     * Each click opens a new menu and returns it, so a caller can check afterwards whether the
     * menu was dismissed.
     */
    private MoreOptionsDialog click(int id) {
        MoreOptionsDialog menu = openMenu();
        menu.requireView().findViewById(id).performClick();
        idle();
        return menu;
    }

    /**
     * Returns the inner fragment of the first SheetDialogFragment found, or null if none exists,
     * in which case the instanceof checks fail.
     */
    private Fragment sheetContent() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SheetDialogFragment) {
                return ((SheetDialogFragment<?>) f).getFragment();
            }
        }
        return null;
    }

    @Test
    public void settingsStartsSettingsForResult() {
        MoreOptionsDialog menu = click(R.id.settings_button);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(2222, started.requestCode);
        // The menu has removed itself once the entry started settings.
        assertFalse(menu.isAdded());
    }

    @Test
    public void inviteSendsInvitationText() {
        click(R.id.invite_friends_button);
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        // The three invitation strings are joined with single spaces, in this order.
        assertEquals(main.getString(R.string.pre_invitation_link_title) + " " + main.getString(R.string.invitation_link)
                + " " + main.getString(R.string.post_invitation_link_message), text);
    }

    @Test
    public void rateShowsRatingDialog() {
        click(R.id.rate_app_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RatingDialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void proxyTogglesUserAgentBetweenZeroAndFour() {
        // The choice starts at 0, the proxy entry sets it to 4, and a second press returns it to
        // 0.
        assertEquals(0, main.getUserPreferences().getUserAgentChoice());
        click(R.id.proxy_button);
        assertEquals(4, main.getUserPreferences().getUserAgentChoice());
        // A newly opened menu shows the stored choice as a checked box.
        MoreOptionsDialog menu = openMenu();
        assertTrue(((MoreOptionCheckBox) menu.requireView().findViewById(R.id.proxy_button)).isChecked());
        menu.requireView().findViewById(R.id.proxy_button).performClick();
        idle();
        assertEquals(0, main.getUserPreferences().getUserAgentChoice());
    }

    @Test
    public void downloadsOpensDownloadsSheet() {
        click(R.id.downloads_button);
        assertTrue(sheetContent() instanceof DownloadsFragment);
    }

    private String openPage() {
        String url = "http://127.0.0.1/page.html";
        // Loading a page into the current tab enables the entries that need one, such as
        // find-in-page and share.
        main.tabsManager().getCurrentTab().loadUrl(url);
        idle();
        return url;
    }

    @Test
    public void siteButtonsAreDisabledOnABlankTab() {
        MoreOptionsDialog menu = openMenu();
        assertFalse(menu.requireView().findViewById(R.id.find_in_page_button).isEnabled());
        assertFalse(menu.requireView().findViewById(R.id.share_button).isEnabled());
    }

    @Test
    public void findAsksForTheSearchText() {
        openPage();
        click(R.id.find_in_page_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void shareSendsThePageUrl() {
        String url = openPage();
        click(R.id.share_button);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share chooser wraps the ACTION_SEND intent as its EXTRA_INTENT, and that inner
        // intent carries the page URL as text.
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(url, sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void bookmarksOpensBookmarksSheet() {
        click(R.id.bookmarks_button);
        assertTrue(sheetContent() instanceof BookmarksFragment);
    }

    @Test
    public void historyOpensHistorySheet() {
        click(R.id.history_button);
        assertTrue(sheetContent() instanceof HistoryAdFragment);
    }

    @Test
    public void nightModeTogglesThemeAndRelaunches() {
        // Night mode changes theme mode 0 to 1, finishes the activity and starts a new
        // MainActivity so the theme takes effect.
        assertEquals(0, main.getUserPreferences().getThemeMode());
        click(R.id.night_button);
        assertEquals(1, main.getUserPreferences().getThemeMode());
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
