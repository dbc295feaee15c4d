/*
 * Runs one of three connection actions on the HomeFragment held in owner: kind 0 calls
 * onConnectClicked, 1 opens a location-selection dialog, and 2 calls onDisconnectClicked. Other
 * kinds throw a NullPointerException.
 */
package unnamed;

import app.downloads.HomeFragment;
import app.ui.dialog.ProxyDialogBase;
import app.ui.dialog.SelectLocationFragment;

import androidx.fragment.app.FragmentManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SelectLocationAction extends Lambda implements Function0 {

    public final int kind;
    public final Object owner;

    public SelectLocationAction(int kind, Object owner) {
        super(0);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        if (kind != 0) {
            if (kind != 1) {
                if (kind != 2) {
                    throw null;
                }
                ((HomeFragment) owner).onDisconnectClicked();
                return Unit.INSTANCE;
            }
            HomeFragment fragment = (HomeFragment) owner;
            // The dialog opens only while the fragment is not paused, and a click while paused
            // does nothing. Each open creates a new SelectLocationFragment, which is shown in the
            // fragment's child fragment manager under the tag SelectLocationDialog.
            if (!fragment.getPaused()) {
                ProxyDialogBase dialog = new SelectLocationFragment();
                FragmentManager manager = fragment.getChildFragmentManager();
                Intrinsics.checkNotNullExpressionValue(manager, "childFragmentManager");
                dialog.show(manager, "SelectLocationDialog");
            }
            return Unit.INSTANCE;
        }
        ((HomeFragment) owner).onConnectClicked();
        return Unit.INSTANCE;
    }
}
