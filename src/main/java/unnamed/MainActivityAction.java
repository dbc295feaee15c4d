package unnamed;

import com.brivino.vpnbrowser.browsafewebsiteunblocker.activity.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Groups several lambdas; {@code kind} selects the one to run.
 */
public final class MainActivityAction extends Lambda<Unit> implements Function0<Unit> {

    public final int kind;
    public final Object host;

    public MainActivityAction(int kind, Object host) {
        super(0);
        this.kind = kind;
        this.host = host;
    }

    /**
     * host must be a MainActivity. kind 0 opens a new tab, 1 shows history and 2
     * shows bookmarks. Any other kind throws a NullPointerException.
     */
    @Override
    public final Unit invoke() {
        if (kind != 0) {
            if (kind != 1) {
                if (kind != 2) {
                    throw null;
                } else {
                    ((MainActivity)host).showBookmarks();
                    return Unit.INSTANCE;
                }
            } else {
                ((MainActivity)host).showHistory();
                return Unit.INSTANCE;
            }
        } else {
            ((MainActivity)host).getPagerAdapter().getHomeFragment().showInterstitialAd();
            return Unit.INSTANCE;
        }
    }
}
