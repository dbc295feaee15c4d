/*
 * Handles a click on one entry of the MoreOptionsDialog held in target, with kind matching one of
 * the MoreOptionsMenuCallback constants. Each branch reaches the activity through the dialog's
 * listener, which it casts to DownloadMenuAction, does its work and then dismisses the dialog. A
 * dialog whose listener is not a DownloadMenuAction therefore fails on the first click. A kind
 * that matches no constant throws a NullPointerException.
 */
package unnamed;

import app.activity.DismissAction;
import app.activity.DownloadMenuAction;
import app.activity.SearchQueryHandler;
import app.callbacks.MenuCallback.MoreOptionsMenuCallback;
import app.rating.RatingDialog;
import app.settings.UserAgentSetter;
import app.ui.dialog.DialogUtils;
import app.ui.dialog.MoreOptionsDialog;
import app.ui.tabs.icon.BrowserTab;
import app.util.ShareUtils;
import app.util.UrlHelper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.brivino.vpnbrowser.browsafewebsiteunblocker.R;
import com.brivino.vpnbrowser.browsafewebsiteunblocker.activity.MainActivity;
import com.brivino.vpnbrowser.browsafewebsiteunblocker.activity.SettingsActivity;
import com.google.android.gms.common.wrappers.InstantApps;

import common.util.ActivityUtils;

import kotlin.jvm.internal.Intrinsics;

public final class MoreOptionsClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public MoreOptionsClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View it) {
        switch (kind) {
            case MoreOptionsMenuCallback.SETTINGS: {
                FragmentActivity activity = ((DownloadMenuAction) (((MoreOptionsDialog) target).getMoreOptionsDialogListener())).getActivity();
                // Starts SettingsActivity for a result; the activity gets 2222 back as the request
                // code in onActivityResult.
                activity.startActivityForResult(new Intent(activity, SettingsActivity.class), 2222);
                ((MoreOptionsDialog) target).dismiss();
                return;
            }

            case MoreOptionsMenuCallback.INVITE_FRIENDS: {
                Context context = ((DownloadMenuAction) (((MoreOptionsDialog) target).getMoreOptionsDialogListener())).getActivity();
                // A null activity throws a NullPointerException naming context before any intent
                // is built.
                if (context == null) {
                    Intrinsics.throwJavaNpe("context");
                    throw null;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    String title = context.getString(R.string.pre_invitation_link_title);
                    Intrinsics.checkNotNullExpressionValue(title, "context.getString(R.stri…re_invitation_link_title)");
                    String message = context.getString(R.string.post_invitation_link_message);
                    Intrinsics.checkNotNullExpressionValue(message, "context.getString(R.stri…_invitation_link_message)");
                    String link = context.getString(R.string.invitation_link);
                    Intrinsics.checkNotNullExpressionValue(link, "context.getString(R.string.invitation_link)");
                    // The shared text is the title, link and message joined by single spaces, for
                    // example "T L M" for title T, link L and message M.
                    intent.putExtra(Intent.EXTRA_TEXT, title + " " + link + " " + message);
                    intent.setType("text/plain");
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                ((MoreOptionsDialog) target).dismiss();
                return;
            }

            case MoreOptionsMenuCallback.RATE_APP: {
                Activity activity = ((DownloadMenuAction) (((MoreOptionsDialog) target).getMoreOptionsDialogListener())).getActivity();
                if (activity == null) {
                    Intrinsics.throwJavaNpe("activity");
                    throw null;
                }
                // The rating dialog is skipped when the activity is no longer alive or runs as an
                // instant app, but the more-options dialog is dismissed either way.
                if (ActivityUtils.isAlive(activity) && !InstantApps.isInstantApp(activity)) {
                    String rateLink = activity.getString(R.string.rate_app_link);
                    Intrinsics.checkNotNullExpressionValue(rateLink, "activity.getString(R.string.rate_app_link)");
                    RatingDialog.RatingOptions options = new RatingDialog.RatingOptions(activity);
                    // These fields are assigned after the RatingOptions constructor runs, so they
                    // replace any values it set.
                    options.storeThreshold = 4.0f;
                    options.minSessions = 1;
                    options.appName = activity.getString(R.string.app_name);
                    options.storeUrl = rateLink;
                    options.useInAppStore = true;
                    new RatingDialog(options.context, options).show();
                }
                ((MoreOptionsDialog) target).dismiss();
                return;
            }

            case MoreOptionsMenuCallback.FIND_IN_PAGE: {
                DownloadMenuAction menuAction = (DownloadMenuAction) (((MoreOptionsDialog) target).getMoreOptionsDialogListener());
                BrowserTab tab = menuAction.getActivity().tabsManager().getCurrentTab();
                // Find-in-page starts only for a current tab with a non-blank URL. The tab is
                // paused first, then an edit-text dialog opens with a SearchQueryHandler and a
                // DismissAction, each wrapping the same menu action.
                if (tab != null && !UrlHelper.INSTANCE.isBlankUrl(tab.getUrl())) {
                    menuAction.getActivity().pauseCurrentTab();
                    DialogUtils.showEditTextDialog(menuAction.getActivity(), R.string.action_find, R.string.search_hint, R.string.search_hint,
                            new SearchQueryHandler(menuAction), new DismissAction(menuAction));
                }
                ((MoreOptionsDialog) target).dismiss();
                return;
            }

            case MoreOptionsMenuCallback.PROXY: {
                DownloadMenuAction menuAction = (DownloadMenuAction) (((MoreOptionsDialog) target).getMoreOptionsDialogListener());
                UserAgentSetter userAgentSetter = new UserAgentSetter(menuAction.getActivity(), menuAction.getActivity().getUserPreferences());
                // Switches between two user-agent choices: a stored 0 becomes 4 and any other
                // stored value becomes 0, so a stored 2, for example, also becomes 0. The home
                // fragment is refreshed after the change.
                if (menuAction.getActivity().getUserPreferences().getUserAgentChoice() == 0) {
                    userAgentSetter.setUserAgent(4, menuAction.getActivity(), null);
                } else {
                    userAgentSetter.setUserAgent(0, menuAction.getActivity(), null);
                }
                menuAction.getActivity().getPagerAdapter().getHomeFragment().refresh();
                ((MoreOptionsDialog) target).dismiss();
                return;
            }

            case MoreOptionsMenuCallback.SHARE: {
                DownloadMenuAction menuAction = (DownloadMenuAction) (((MoreOptionsDialog) target).getMoreOptionsDialogListener());
                BrowserTab tab = menuAction.getActivity().tabsManager().getCurrentTab();
                // With no current tab nothing is shared, but the dialog still closes.
                if (tab != null) {
                    ShareUtils.sharePage(menuAction.getActivity(), tab.getUrl(), tab.getTitle());
                }
                ((MoreOptionsDialog) target).dismiss();
                return;
            }

            case MoreOptionsMenuCallback.BOOKMARKS: {
                ((DownloadMenuAction) (((MoreOptionsDialog) target).getMoreOptionsDialogListener())).getActivity().showBookmarks();
                ((MoreOptionsDialog) target).dismiss();
                return;
            }

            case MoreOptionsMenuCallback.HISTORY: {
                ((DownloadMenuAction) (((MoreOptionsDialog) target).getMoreOptionsDialogListener())).getActivity().showHistory();
                ((MoreOptionsDialog) target).dismiss();
                return;
            }

            // Downloads goes through the listener's onOptionSelected rather than through an
            // activity method.
            case MoreOptionsMenuCallback.DOWNLOADS: {
                ((DownloadMenuAction)
                        (((MoreOptionsDialog) target).getMoreOptionsDialogListener())).onOptionSelected();
                ((MoreOptionsDialog) target).dismiss();
                return;
            }

            case MoreOptionsMenuCallback.NIGHT_MODE: {
                ((DownloadMenuAction) (((MoreOptionsDialog) target).getMoreOptionsDialogListener())).getActivity().toggleDarkTheme();
                ((MoreOptionsDialog) target).dismiss();
                return;
            }

            // Reached for any kind that matches none of the constants above.
            default:
                throw null;
        }
    }
}
