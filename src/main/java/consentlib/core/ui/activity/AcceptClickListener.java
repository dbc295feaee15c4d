/*
 * Hands an accept tap to AgreementChecker with two callbacks: the first sets RESULT_OK and
 * finishes the screen, the second shows the given message as a long toast and leaves the screen
 * open.
 */
package consentlib.core.ui.activity;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.brivino.consentagreementlibrary.AgreementChecker;

import kotlin.Unit;

/**
 * Accept on the agreement screen: stores the consent as personalised, then closes it with RESULT_OK.
 */
public final class AcceptClickListener implements View.OnClickListener {
    private final Activity activity;

    public AcceptClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AgreementChecker.INSTANCE.setAgreementAsAccepted(activity, () -> {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            return Unit.INSTANCE;
        }, message -> {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            return Unit.INSTANCE;
        });
    }
}
