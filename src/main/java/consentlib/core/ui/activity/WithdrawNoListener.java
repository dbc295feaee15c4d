package consentlib.core.ui.activity;

import android.app.Activity;
import android.view.View;

/**
 * No on the withdrawal screen: closes it, consent unchanged.
 */
public final class WithdrawNoListener implements View.OnClickListener {
    private final Activity activity;

    public WithdrawNoListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
